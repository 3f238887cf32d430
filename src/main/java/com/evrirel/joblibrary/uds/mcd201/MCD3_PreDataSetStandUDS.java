package com.evrirel.joblibrary.uds.mcd201;

import asam.d.MCDDbLocation;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDError;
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
import asam.d.MCDService;
import asam.d.MCDSingleEcuJob;
import asam.d.MCDValue;
import asam.job.SingleEcuJobTemplate;

import com.evrirel.mcd.joblibrary.helpers.ParameterData;
import com.evrirel.mcd.joblibrary.helpers.XmlMsg;
import com.evrirel.mcd.joblibrary.helpers.XmlMsgParser;
import com.evrirel.mcd.joblibrary.helpers.impl.LoggerImpl;
import com.evrirel.mcd.joblibrary.helpers.impl.XmlMsgParserImpl;
import com.evrirel.mcd.joblibrary.jobs.AbstractSingleEcuJob;
import com.softing.dts.DtsHexService;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Single ECU job that writes data sets from an XML file to the ECU. It reads the inputs and
 * determines the PR index length. It runs the pre-data-set sequence (session, security access,
 * fingerprint, date, memory erase) once, before the first write. Each matching data set then goes
 * through SinglJob_DataSet, followed by SinglJob_PostDataSet and SinglJob_StartCommu. The outcome
 * is sent as OPA_Resul: 0 on success, an ERROR_* code for failures while m_bKD is true, and 0x01
 * for most failures while it is false.
 */
public class MCD3_PreDataSetStandUDS extends AbstractSingleEcuJob implements SingleEcuJobTemplate

{
    /* ********************************************************************************
     * Version
     * ********************************************************************************/
    private static final String REVISION = "1.1.20100923";

    /* *********************************************************************************
     *
     * *********************************************************************************/
    /**
     * Day of month
     */
    public static final int DAY_OF_MONTH  = 0x00;

	// ERROR
	/**
     * Error step 0
     */
	public static final int ERROR_DATABASE_STEP_0 = 0x64;
    /**
     * Error step 1
     */
	public static final int ERROR_DATABASE_STEP_1 = 0x65;
    /**
     * Error step 2
     */
	public static final int ERROR_DATABASE_STEP_2 = 0x66;
    /**
     * Error step 3
     */
	public static final int ERROR_DATABASE_STEP_3 = 0x67;
    /**
     * Error step 4
     */
	public static final int ERROR_DATABASE_STEP_4 = 0x68;
    /**
     * Error step 5
     */
	public static final int ERROR_DATABASE_STEP_5 = 0x69;
    /**
     * Error step 6
     */
	public static final int ERROR_DATABASE_STEP_6 = 0x6A;
    /**
     * Error step 7
     */
	public static final int ERROR_DATABASE_STEP_7 = 0x6B;
    /**
     * Error step 8
     */
	public static final int ERROR_DATABASE_STEP_8 = 0x6C;
    /**
     * Error step 9
     */
	public static final int ERROR_DATABASE_STEP_9 = 0x6D;
    /**
     * Error step 10
     */
	public static final int ERROR_DATABASE_STEP_10 = 0x6E;
    /**
     * Error no data
     */
    public static final int ERROR_DATABASE_NO_DATA = 0x6F;
    /**
     * Error length of F1A4
     */
    public static final int ERROR_DATABASE_LENGTH_F1A4 = 0x70;

    /**
     * Error step 1
     */
    public static final int ERROR_PROGRAMMING_STEP_1  = 0x79;
    /**
     * Error step 2
     */
    public static final int ERROR_PROGRAMMING_STEP_2  = 0x7A;
    /**
     * Error step 3
     */
    public static final int ERROR_PROGRAMMING_STEP_3  = 0x7B;
    /**
     * Error step 4
     */
    public static final int ERROR_PROGRAMMING_STEP_4  = 0x7C;
    /**
     * Error step 5
     */
    public static final int ERROR_PROGRAMMING_STEP_5  = 0x7D;
    /**
     * Error step 6
     */
    public static final int ERROR_PROGRAMMING_STEP_6  = 0x7E;
    /**
     * Error step 7
     */
    public static final int ERROR_PROGRAMMING_STEP_7  = 0x7F;
    /**
     * Error step 8
     */
    public static final int ERROR_PROGRAMMING_STEP_8  = 0x80;
    /**
     * Error step 9
     */
    public static final int ERROR_PROGRAMMING_STEP_9  = 0x81;
    /**
     * Error step 10
     */
    public static final int ERROR_PROGRAMMING_STEP_10 = 0x82;

    /**
     * Specific UDS Long Data Identifiers
     */
    public static final String VT_F1A4_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = "Vehicle Equipment Code And PR Number Combination";
    /**
     * vehicle equipment code and PR number combination
     */
    public static final long DATA_IDENTIFIER_F1A4_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = 0x0000F1A4;

    /**
     * Mcd identifier for table: Vehicle Equipment Code And PR Number Combination
     */
    public static final String SHORT_NAME_TABLE_ROW_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = "TABROW_VehicEquipCodeAndPRNumbeCombi";
    /**
     * Mcd identifier for element: Vehicle Equipment Code And PR Number Combination
     */
    public static final String SHORT_NAME_PARAMETER_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION = "Param_VehicEquipCodeAndPRNumbeCombi";

	/**
	 * Result code sent as OPA_Resul; 0 means success, and the post-data-set step runs only while
	 * it is still 0.
	 */
	private int m_Error = 0;
	/**
	 * Index of the next parameterData entry that the write loop hands to getXMLData.
	 */
	private int m_iNumberOfDataSet = 0;
    private long m_lVWDeviceNumber = 0;
    private long m_lImporterNumber = 0;
    private long m_lWorkshopNumber = 0;
    private long m_lTesterAdress   = 0;
    /**
     * iMonth, iDay and iYear hold BCD values written by loopPreDataSet and later sent by
     * SinglJob_StartCommu, so they stay 0 unless loopPreDataSet reached its date step.
     */
    private int iMonth = 0;
	private int iDay = 0;
	private int iYear = 0;
    /**
     * The value "empty" selects the pre-data-set sequence only, with no XML parsing and no data
     * set writes.
     */
    private String m_strFileName = "";
	/**
	 * Filled by getXMLData from the current matching data set; the start address carries a
	 * two-character prefix that the write loop strips before parsing it as hex.
	 */
	private String m_strStartAddress = "";
    private String m_strPRIndex = "";
	private String m_strZDCName = "";
	private String m_strZDCVersion = "";
	private String m_strLogin = "";

    private String m_strTesterAdress = "";
    /**
     * Filter key for data sets: Param_SoftwTypeVaria from IPA_VWEOLConfi, the wildcard "----", or
     * "0x" plus the uppercase hex of IPA_DiagnAddre.
     */
    private String m_strSoftwTypeVaria = "";

    private byte[] m_bData = null;
	private byte[] m_bRefer = null;
    /**
     * Byte count of m_bData for the current set; 0 means getXMLData skipped the set.
     */
    private long   m_iLength = 0;
	/**
	 * Becomes true once an XML file is being processed; it selects the ERROR_* codes over 0x01 and
	 * makes loopPreDataSet take the login from the XML data set.
	 */
	private boolean m_bKD   = false;
	/**
	 * True once at least one data set matched; without it the job reports ERROR_DATABASE_NO_DATA.
	 */
	private boolean m_bDataSetWrite = false;
    /**
     * Set by checkMCD202; sendHexService prepends the SID to the PDU only when this is true.
     */
    private boolean bMCD202 = false;

    /**
     * Length of the PR index in bytes, -1 until determineLengthOfPrIndex succeeds; the job ends
     * before reading its inputs if no length can be found.
     */
    private int lengthOfPrIndex = -1;

    /**
     * ParameterData entries from the XML file, already filtered by the parser with
     * m_strSoftwTypeVaria.
     */
    private Vector parameterData = null;
	
	///////////////////////////////////////////////////////////////////////

    public MCD3_PreDataSetStandUDS()
	{
		// initialize logging
		logger = new LoggerImpl(this);
	}
	


	/**
	 * executes the function
	 * 	 
     * @see com.evrirel.mcd.joblibrary.jobs.AbstractSingleEcuJob#execute(MCDRequestParameters, MCDJobApi, MCDLogicalLink, MCDSingleEcuJob)
	 * @param pRequestParameters
	 * 			Java-Handle of the MCD-2 0 parameter set
	 * @param pJobApi
	 * 			Java-Handle of the MCD-2 0 API for single ECU jobs
	 * @param pLogicalLink
	 * 			Java-Handle of the MCD-2 0 diagnostic device
	 * @param pJob
	 * 			Java-Handle of the MCD-2 0 job description
	 */
	public void execute(MCDRequestParameters pRequestParameters, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDSingleEcuJob pJob)
	{
        // bFlagPre makes loopPreDataSet run at most once, right before the first data set write.
        // bVWEOLConfi decides whether the post-data-set step fills IPA_WriteVWEOLConfi and the
        // IPA_VWEOLConfi struct.
        boolean 			bFlagPre 				= false;
		boolean				bVWEOLConfi 			= true;
        String strHardwAssemGroup = null;
        String strHardwTypeCode   = null;
        String strSoftwAssemGroup = null;
        String strSoftwTypeCode   = null;
        String strSoftwTypeVaria  = null;
		String				strVWEOLConfi			= null;

		try
		{
            // jobs: prepare to be run
    		m_Error = super.prepareJobGuarded(pRequestParameters, pJobApi, pLogicalLink, pJob);
            
            // MCD 2.00.02?
            bMCD202 = checkMCD202(pJob);
            logger.debug(true, "MCD 2.00.02 = " + bMCD202);

            try {
            	// Determined before anything is written because the PR index sent to
            	// SinglJob_PostDataSet is sized from this value; failure ends the job here after
            	// sending a result.
            	lengthOfPrIndex = determineLengthOfPrIndex(pLogicalLink);
            } catch ( Exception e ) {
            	// exception caught determining the length of the PR index
            	m_Error = ERROR_DATABASE_LENGTH_F1A4;
            	logger.debug(true, "Error determining length of 'Vehicle Equipment Code And PR Number Combination' -> aborting!");
				logger.logThrowable( e );
				// fatal error: need to bail out now
				setResult(pJobApi, pJob, pLogicalLink, m_Error);
				return;
            }

			// A missing one of the four mandatory inputs jumps to the catch below and leaves the
			// inputs after it unread.
			try
			{
                // get 'IPA_VWDevicNumbe'
				m_lVWDeviceNumber = pRequestParameters.getItemByName("IPA_VWDevicNumbe").getValue().getUint32();

                // get 'IPA_ImporNumbe'
				m_lImporterNumber = pRequestParameters.getItemByName("IPA_ImporNumbe").getValue().getUint32();

                // get 'IPA_WorksNumbe'
				m_lWorkshopNumber = pRequestParameters.getItemByName("IPA_WorksNumbe").getValue().getUint32();

                // get 'IPA_FileName'
				m_strFileName = pRequestParameters.getItemByName("IPA_FileName").getValue().getAsciistring();

                // get 'IPA_WriteVWEOLConfi'
				try
				{
					// Optional; when absent strVWEOLConfi stays null.
					strVWEOLConfi = pRequestParameters.getItemByName("IPA_WriteVWEOLConfi").getValue().getAsciistring();
				}
				catch( Exception ex )
				{
					logger.debug(true, "Input Parameter IPA_WriteVWEOLConfi does not exist.");
					logger.logThrowable( ex );
				}

                // get 'IPA_DiagnAddre'
				try
				{
					// Optional; when absent m_lTesterAdress stays 0, which below selects
					// Param_SoftwTypeVaria as the filter.
					m_lTesterAdress = pRequestParameters.getItemByName("IPA_DiagnAddre").getValue().getUint32();
				}
				catch( Exception ex )
				{
					logger.debug(true, "Input Parameter IPA_DiagnAddre does not exist.");
					logger.logThrowable( ex );
				}

                // get 'IPA_VWEOLConfi'
				try
				{
                    MCDRequestParameter structRequest   = pRequestParameters.getItemByName("IPA_VWEOLConfi");
					MCDRequestParameters structParams  = structRequest.getParameters();
					strHardwAssemGroup = structParams.getItemByName("Param_HardwAssemGroup").getValue().getAsciistring();
					strHardwTypeCode   = structParams.getItemByName("Param_HardwTypeCode").getValue().getAsciistring();
					strSoftwAssemGroup = structParams.getItemByName("Param_SoftwAssemGroup").getValue().getAsciistring();
					strSoftwTypeCode   = structParams.getItemByName("Param_SoftwTypeCode").getValue().getAsciistring();
					strSoftwTypeVaria  = structParams.getItemByName("Param_SoftwTypeVaria").getValue().getAsciistring();
				}
				catch( Exception ex )
				{
					// if "IPA_VWEOLConfi" does not exist, fall back to the wildcard variant "----"
					logger.debug(true, "Input Parameter IPA_VWEOLConfi does not exist, set init values.");
					logger.logThrowable( ex );
					strSoftwTypeVaria  = "----";
					// With this false the post-data-set step leaves IPA_WriteVWEOLConfi and
					// IPA_VWEOLConfi untouched.
					bVWEOLConfi = false;
				}

                // A tester address of 0 counts as not given. Any other address becomes the filter,
                // e.g. 26 gives "0x1A". getXMLData compares this case-sensitively, so XML
                // addresses must use uppercase hex without leading zeros.
                if ( m_lTesterAdress == 0L )
                {
                    m_strSoftwTypeVaria = strSoftwTypeVaria;

                    logger.debug(true, "Param_SoftwTypeVaria: " + m_strSoftwTypeVaria);
                }
                else
                {
                    // create ASCII string with "Param_SoftwTypeVaria" set to the diagnostic address in hex
                    m_strSoftwTypeVaria = "0x" + Long.toHexString(m_lTesterAdress).toUpperCase();

                    logger.debug(true, " IPA_DiagnAddr: " + m_strSoftwTypeVaria);
                }
			}
			catch(Exception ex)
			{
				logger.debug(true, "input params failed");
			}
            
            
            int iNumberOfDataSet = -1;

            checkMCD202(pJob);

			// Any name other than "empty" is parsed as XML; "empty" runs only loopPreDataSet.
			if( m_strFileName.compareTo( "empty" ) != 0 )
			{
                // create parser
                XmlMsgParser xmlMsgParser = new XmlMsgParserImpl(this.logger, m_strSoftwTypeVaria);

                // read and parse XML file
                xmlMsgParser.readXML(m_strFileName);

                // got XML-data inside structure?
                XmlMsg xmlMsg = xmlMsgParser.getXmlMsg();
                // Holds only the sets the parser kept for m_strSoftwTypeVaria; an empty list ends
                // the job below.
                parameterData = xmlMsg.getParameterData();

                // found any parameters belonging to the currently selected Param_SoftwTypeVaria?
                if (parameterData.size() == 0)
                {
                    logger.debug(true, "ERROR: No valid data set was found for the provided diagnostic address \"" + m_strSoftwTypeVaria + "\"!");
                    logger.debug(true, "Make sure the interface of SinglJob_PreDataSet (probably overriden in BASE-VARIANT oder ECU-VARIANT)" + 
                    		            " is matching the current interface in PR_UDSOnCAN, i.e.");
                	logger.debug(true, "- the INPUT-PARAM \"IPA_DiagnAddre\" is present");
                	logger.debug(true, "- the PHYSICAL-DEFAULT-VALUE of Param_SoftTypeVaria in STRUC_DataRecorVWEOLConfi is set to \"----\"");
                	m_Error = ERROR_DATABASE_NO_DATA;
                	setResult(pJobApi, pJob, pLogicalLink, m_Error);
                	return;
                }

				// Set before the loop so that every failure below reports an ERROR_* code and
				// loopPreDataSet takes its login from the XML set.
				m_bKD = true;

				logger.debug(true, "lVWDeviceNumber = " + Long.toString(m_lVWDeviceNumber));
				logger.debug(true, "lImporterNumber = " + Long.toString(m_lImporterNumber));
				logger.debug(true, "lWorkshopNumbe  = " + Long.toString(m_lWorkshopNumber));

				// getXMLData returns parameterData.size(), so the loop ends once
				// m_iNumberOfDataSet has advanced past the last set; with three sets it handles
				// indices 0, 1 and 2.
				while( m_iNumberOfDataSet != iNumberOfDataSet )
				{
					try
					{
                        // recheck 'iNumberOfDataSet'
						logger.debug(true, "this.m_iNumberOfDataSet: " + m_iNumberOfDataSet);

                        // get XML data
						iNumberOfDataSet = getXMLData( m_iNumberOfDataSet );

						// A zero length means the set's diagnostic address did not match the
						// filter, or its data is empty; either way the set is skipped and does not
						// count as written.
						if( m_iLength == 0 )
						{
                            // at next loop
							m_iNumberOfDataSet++;
						}
						else
						{
							if( iNumberOfDataSet == -1  )
							{
                                // break while
								logger.debug(true, "nach getxml,break");
								break;
							}
							else
							{
                                // at next loop
								m_iNumberOfDataSet++;

                                // set "DataSet-Flag"
								m_bDataSetWrite = true;

                                // did loopPreDataSet() been called already?
								if( !bFlagPre )
								{
									// Runs only for the first set that will be written; false
									// breaks out with m_Error as loopPreDataSet left it.
									if( !loopPreDataSet( pLogicalLink, pJobApi, pRequestParameters) )
                                    {
                                        // break while loop
										break;
                                    }

                                    // set "Pre-DataSet-Loop-Flag"
									bFlagPre = true;
								}
							}

                            // try to write data set
							logger.debug(true, "try to set Parameter in SinglJob_DataSet");

							// A new primitive is created for every data set.
							MCDDiagComPrimitive DataSetJob = pLogicalLink.createDiagComPrimitiveByName("SinglJob_DataSet");

							MCDRequest  req       = DataSetJob.getRequest();

                            // first: set "IPA_Lengt" with the actual length of "IPA_Data"
							MCDRequestParameters  reqParams  = req.getRequestParameters();
							MCDRequestParameter   reqParamLength = reqParams.getItemByName("IPA_Lengt");
							MCDValue              valueLength    = reqParamLength.getValue();
							// IPA_Lengt must equal the byte count of IPA_Data, and both are taken
							// from the same m_bData.
							valueLength.setUint32(m_iLength);
							reqParamLength.setValue(valueLength);

                            // next: set "IPA_Data" to the data from XML file as an "bytearray"
							MCDRequestParameter reqParamData = reqParams.getItemByName("IPA_Data");
							MCDValue valueData     = reqParamData.getValue();
                            valueData.setBytefield( m_bData );
							reqParamData.setValue(valueData);

                            // next: set "IPA_StartAddre" to the address from XML file as an "long"

                            // Byteader erzeugen
                            byte[] byteTemp = new byte[4];
                            // Skips the two-character prefix of the start address and parses the
                            // rest as hex. A character below '0' makes Hex2Dec return -1, which is
                            // then sent as FF FF FF FF.
                            long iTemp = Hex2Dec( m_strStartAddress.substring( 2 ) , m_strStartAddress.length() - 2 );
                            // Splits the low 32 bits big-endian: 0x0001A000 becomes 00 01 A0 00,
                            // and higher bits are dropped.
                            for( int iIdx = 0 ; iIdx < 4; iIdx++)
                            {
                                // 32 Bit Wort Adresse in 8 Bit Bloecke splitten
                                byteTemp[3-iIdx] = (byte) ( iTemp & 0xFF );
                                iTemp = iTemp >> 8;
                            }

                            MCDRequestParameter reqParamStartAddr = reqParams.getItemByName("IPA_StartAddre");
							MCDValue valueStartAddr     = reqParamStartAddr.getValue();
                            valueStartAddr.setBytefield( byteTemp );
							reqParamStartAddr.setValue(valueStartAddr);

                            // execute job
							MCDResult result      = DataSetJob.executeSync();

                            // check for errors
							if (result.hasError())
							{
								// m_bKD is always true on this path, so the code ends as
								// ERROR_PROGRAMMING_STEP_3. The response is still read below. If
								// OPA_Resul is 0 the loop goes on, but the error already set keeps
								// the post-data-set step from running.
								m_Error  = 0x01;
								if( m_bKD )
								{
									m_Error = ERROR_PROGRAMMING_STEP_3;
									logger.debug(true, "result of DataSet job has error");
									MCDError error = result.getError();
                                    logger.logMcdError(error);
								}
							}

                            // get response data
							MCDResponses  responses = result.getResponses();
							// Only the first response is examined.
							MCDResponse   response  = responses.getItemByIndex(0);
							MCDResponseParameters     respParams = response.getResponseParameters();

							MCDResponseParameter keyParam = respParams.getItemByName("OPA_Resul");
							MCDValue keyValue      = keyParam.getValue();

                            // on success
							if( keyValue.getUint32() == 0 )
							{
                                // continue while loop
								continue;
                            // on error: set error code and leave the loop
							}
							else
							{
                                m_Error = ERROR_PROGRAMMING_STEP_3;
                                break;
							}
						}
					}
					catch( MCDException e )
					{
                        // handle exception and leave the loop
						logger.debug(true, "catched exception");
						logger.logThrowable( e );
						// Any MCDException in the loop ends writing with this code. That includes
						// those from loopPreDataSet, such as a missing IPA_Login.
						m_Error = ERROR_DATABASE_STEP_0;
						break;
					}
				}

				logger.debug(true, "break While...");

                // check for errors, valid PR-Index length, valid data and "successful loop"
				if (  m_Error == 0  &&  (m_iNumberOfDataSet > 0)  &&  m_bDataSetWrite)
				{
                    // log the current PR-Index length
					logger.debug(true, "PRNr.Index iLength=" + Integer.toString(this.lengthOfPrIndex));
                    m_bRefer = new byte[this.lengthOfPrIndex];
					// m_strPRIndex is left-padded with zeros or cut to its last lengthOfPrIndex *
					// 2 hex digits; with a length of 4 bytes, "ABC" becomes 00 00 0A BC.
					m_bRefer = Str2ByteArr( m_strPRIndex, this.lengthOfPrIndex * 2 );

					logger.debug(true, "Length of Referenz: " + m_bRefer.length );

                    // execute service "PostDataSetJob"
					MCDDiagComPrimitive PostDataSetJob = pLogicalLink.createDiagComPrimitiveByName("SinglJob_PostDataSet");

					MCDRequest reqPostDataSet        = PostDataSetJob.getRequest();
					MCDRequestParameters  reqParamsPostDataSet  = reqPostDataSet.getRequestParameters();

                    // set input parameters
					MCDRequestParameter   reqParamRefer     = reqParamsPostDataSet.getItemByName("IPA_Refer");
					MCDValue              valueRefer        = reqParamRefer.createValue();
					valueRefer.clear();
					valueRefer.setBytefield( m_bRefer );
					reqParamRefer.setValue( valueRefer );

					MCDRequestParameter   reqParamZDCIdent  = reqParamsPostDataSet.getItemByName("IPA_ZDCIdent");
					MCDValue              valueZDCIdent     = reqParamZDCIdent.getValue();
					valueZDCIdent.setAsciistring( m_strZDCName );
					reqParamZDCIdent.setValue( valueZDCIdent );

					MCDRequestParameter   reqParamZDCVersi  = reqParamsPostDataSet.getItemByName("IPA_ZDCVersi");
					MCDValue              valueZDCVersi     = reqParamZDCVersi.getValue();
					valueZDCVersi.setAsciistring( m_strZDCVersion );
					reqParamZDCVersi.setValue( valueZDCVersi );

					// Filled only when IPA_VWEOLConfi was read; strVWEOLConfi can still be null if
					// IPA_WriteVWEOLConfi was absent.
					if( bVWEOLConfi )
					{
						MCDRequestParameter   reqParamWriteVWEOLConfi         = reqParamsPostDataSet.getItemByName( "IPA_WriteVWEOLConfi" );
						MCDValue              valueWriteVWEOLConfi            = reqParamWriteVWEOLConfi.getValue();
						valueWriteVWEOLConfi.setAsciistring( strVWEOLConfi );
						reqParamWriteVWEOLConfi.setValue( valueWriteVWEOLConfi );

						MCDRequestParameter   reqParamVWEOLConfi              = reqParamsPostDataSet.getItemByName( "IPA_VWEOLConfi" );
						MCDRequestParameters  structParamsVWEOLConfi          = reqParamVWEOLConfi.getParameters();
						MCDRequestParameter   structReqParam                  = structParamsVWEOLConfi.getItemByName( "Param_HardwAssemGroup" );
						MCDValue              valueVWEOLConfi                 = structReqParam.getValue();
						valueVWEOLConfi.setAsciistring( strHardwAssemGroup );
						structReqParam.setValue( valueVWEOLConfi );

						structReqParam   = structParamsVWEOLConfi.getItemByName( "Param_HardwTypeCode" );
						valueVWEOLConfi  = structReqParam.getValue();
						valueVWEOLConfi.setAsciistring( strHardwTypeCode );
						structReqParam.setValue( valueVWEOLConfi );

						structReqParam   = structParamsVWEOLConfi.getItemByName( "Param_SoftwAssemGroup" );
						valueVWEOLConfi  = structReqParam.getValue();
						valueVWEOLConfi.setAsciistring( strSoftwAssemGroup );
						structReqParam.setValue( valueVWEOLConfi );

						structReqParam   = structParamsVWEOLConfi.getItemByName( "Param_SoftwTypeCode" );
						valueVWEOLConfi  = structReqParam.getValue();
						valueVWEOLConfi.setAsciistring( strSoftwTypeCode );
						structReqParam.setValue( valueVWEOLConfi );

						structReqParam   = structParamsVWEOLConfi.getItemByName( "Param_SoftwTypeVaria" );
						valueVWEOLConfi  = structReqParam.getValue();
						valueVWEOLConfi.setAsciistring( strSoftwTypeVaria );
						structReqParam.setValue( valueVWEOLConfi );
					}

					logger.debug(true, "Param_SoftwTypeVaria = " + strSoftwTypeVaria );

					MCDResult result = null;

					result = PostDataSetJob.executeSync();

                    // postdataset failed
					if (result.hasError())
					{
						m_Error = ERROR_PROGRAMMING_STEP_3;
						logger.debug(true, "Result has error.");

						MCDError error = result.getError();
                        logger.logMcdError(error);
					}
					else
					{
                        // set up post data set ok
						MCDResponses  responses 	= result.getResponses();
						MCDResponse   response  	= responses.getItemByIndex(0);
						MCDResponseParameters   respParams = response.getResponseParameters();

						MCDResponseParameter keyParam = respParams.getItemByName("OPA_OutParam");
						MCDValue keyValue      = keyParam.getValue();

						if( keyValue.getUint32() != 0 )
							m_Error = ERROR_PROGRAMMING_STEP_3;
					}

					// Runs whatever the outcome of SinglJob_PostDataSet.
					MCDDiagComPrimitive StartCommu = pLogicalLink.createDiagComPrimitiveByName("SinglJob_StartCommu");
					MCDRequest  request      = StartCommu.getRequest();
					MCDRequestParameters  reqParams	= request.getRequestParameters();
					MCDRequestParameter   reqParam  = reqParams.getItemByName("IPA_VWDevicNumbe");
					MCDValue              value     = reqParam.getValue();

					value.setUint32( m_lVWDeviceNumber );
					reqParam.setValue( value );

					reqParams = request.getRequestParameters();
					reqParam  = reqParams.getItemByName("IPA_ImporNumbe");
					value     = reqParam.getValue();
					value.setUint32( m_lImporterNumber );
					reqParam.setValue( value );

					reqParams = request.getRequestParameters();
					reqParam  = reqParams.getItemByName("IPA_WorksNumbe");
					value     = reqParam.getValue();
					value.setUint32( m_lWorkshopNumber );
					reqParam.setValue( value );

					reqParams = request.getRequestParameters();
					reqParam  = reqParams.getItemByName("IPA_Year");
					value     = reqParam.getValue();
					// BCD year, month and day as packed by loopPreDataSet.
					value.setUint32( iYear );
					reqParam.setValue( value );

					reqParams = request.getRequestParameters();
					reqParam  = reqParams.getItemByName("IPA_Month");
					value     = reqParam.getValue();
					value.setUint32( iMonth );
					reqParam.setValue( value );

					reqParams = request.getRequestParameters();
					reqParam  = reqParams.getItemByName("IPA_Day");
					value     = reqParam.getValue();
					value.setUint32( iDay );
					reqParam.setValue( value );

					reqParams = request.getRequestParameters();
					reqParam  = reqParams.getItemByName("IPA_LogLevel");
					value     = reqParam.getValue();
					value.setUint32( logger.getLogLevel() );
					reqParam.setValue( value );

					result = null;
					result = StartCommu.executeSync();

					// A failing SinglJob_StartCommu is only logged and does not change m_Error.
					if (result.hasError())
					{
						logger.debug(true, "StartCommu: Result has error.");
						MCDError error = result.getError();
                        logger.logMcdError(error);
					}
				}
				else
				{
					// With m_bDataSetWrite true the error from the loop is reported unchanged.
					if( !m_bDataSetWrite )
					{
						m_Error = ERROR_DATABASE_NO_DATA;
						logger.debug(true, "no datasets " + Integer.toHexString(m_Error));
					}

				}
			}
			else
			{
				// Without an XML file m_bKD is false, so loopPreDataSet reports failures as 0x01
				// and uses IPA_Login as the login; its return value is not used here.
				loopPreDataSet(  pLogicalLink, pJobApi, pRequestParameters);
			}

            // send result
			setResult(pJobApi, pJob, pLogicalLink, m_Error);
		}
		catch (Exception e)
		{
            // catch other MCD exceptions or unchecked exceptions
			logger.debug(true, "catched exception");
			logger.logThrowable( e );
			m_Error = 0x01;
			// m_bKD decides which code an unexpected exception maps to.
			if( m_bKD )
            {
				m_Error = ERROR_DATABASE_STEP_0;
            }
			setResult(pJobApi, pJob, pLogicalLink, m_Error);
		}

        // show job time elapsed
		logger.debug(true, "Job runtime: " + getCurrentJobRuntimeAsString());

		logger.exit();
	}

	/**
     * Return revision of function.
     * 
     * @inheritDoc
     * 
     * @return the revision
     */
	public final String getRevision()
	{
		return REVISION;
	}

	/**
	 * Input parameters are read in execute; nothing is read here.
	 * 
	 * @param pRequestParameters
	 * 			input parameters
     * @return always 0
	 */
	protected int readInputParameters(MCDRequestParameters pRequestParameters)
	{
        return 0;
    }
	
	/**
	 * Enters the EoL session, performs the security access, writes fingerprint
	 * and date and clears the flash memory.
	 *
	 * @param logLink
	 *
	 * @param jobHandler
	 *
	 * @param pInputParameters
	 *
	 * @return false if the session or the security access failed, true otherwise
	 * @throws MCDException
	 */
	private boolean loopPreDataSet( MCDLogicalLink logLink, MCDJobApi jobHandler, MCDRequestParameters pInputParameters) throws MCDException
	{
		// Read outside the try, so a missing IPA_Login throws to the caller.
		long lLogin  = pInputParameters.getItemByName("IPA_Login").getValue().getUint32();

		long lKey    = 0;
		MCDResult result = null;
		boolean 			bISOCP      = false;

		try
		{
			if( m_bKD )
			{
				// The XML login is parsed as a decimal number. A non-numeric one throws and is
				// caught at the end of this method, which sets m_Error and still returns true.
				Long loginAsLong = new Long(m_strLogin);
				lLogin = loginAsLong;
			}

			// Only a null result aborts below. A negative response skips the timing setup but
			// still goes on to security access.
			result = executeService1(logLink, "DiagnServi_DiagnSessiContrVWEndOfLineSessi", "Param_DiagnSessiType", "VW End Of Line (EoL)-Session");
            if( result != null )
			{
                if( checkResult( result ) == true )
                {
                    // The cast below needs Param_StandTiminP2Serve to be a uint32-type parameter,
                    // the only type getResultParameter maps to Long; anything else throws and is
                    // caught at the end.
                    Object objP2Server = getResultParameter( result, "Param_StandTiminP2Serve" );
                    if( objP2Server != null )
                    {
                        Long lP2Server = (Long)objP2Server;

						// checkISOCP returns true whenever CP_ModifyTiming can be read, whatever
						// its value, so the timing below is set only when that comparam cannot be
						// read.
						if( checkISOCP( logLink ) == true )
                            bISOCP = true;

                        // protocol parameters
                        MCDDiagComPrimitive pProtocolParams = logLink.createDiagComPrimitiveByType( 1193 );

						if( bISOCP == false )
						{
							MCDRequestParameter comParam = pProtocolParams.getRequest().getRequestParameters().getItemByName("ResponseTimeout");
							MCDValue comParamValue = comParam.getValue();
							// Both values are P2 plus a fixed margin, in milliseconds per the log
							// text: a P2 of 50 gives a response timeout of 200 and a request time
							// of 205.
							comParamValue.setUint32( lP2Server + 150 );
							comParam.setValue(comParamValue);
							pProtocolParams.executeSync();

							//kontrollieren
							logger.debug(true, "[Softing CP]Response Timeout gesetzt auf: "+lP2Server.toString()+"+150ms");


							comParam = pProtocolParams.getRequest().getRequestParameters().getItemByName("RequestTime");
							comParamValue = comParam.getValue();
							comParamValue.setUint32( lP2Server + 155 );
							comParam.setValue(comParamValue);
							pProtocolParams.executeSync();

							//kontrollieren
							logger.debug(true, "[Softing]T3 gesetzt auf: "+lP2Server.toString()+"+155ms");
                        }
						else
							logger.debug(true, "[iso comparams set]");
                    }

                    Object objP2ServerExtend = getResultParameter( result, "Param_ExtenTiminP2Serve" );
                    if( objP2ServerExtend != null )
                    {
                        Long lP2ServerExtend = (Long)objP2ServerExtend;

						if( bISOCP == false )
	                    {
							MCDDiagComPrimitive pProtocolParams = logLink.createDiagComPrimitiveByType( 1193 );
			                MCDRequestParameter comParam = pProtocolParams.getRequest().getRequestParameters().getItemByName("RC78ResponseTimeout");
	    		            MCDValue comParamValue = comParam.getValue();
	        		        // The extended P2 is passed on without a margin.
	        		        comParamValue.setUint32( lP2ServerExtend.longValue() );
	            	        comParam.setValue(comParamValue);
							pProtocolParams.executeSync();
							//kontrollieren
							logger.debug(true, "[Softing]Response Timeout extended gesetzt auf: "+lP2ServerExtend.toString());
                    	}
						else
							logger.debug(true, "[iso comparams]");
                    }
                }
			}

			if( result == null )
			{
				if( m_bKD )
                {
                    m_Error = ERROR_PROGRAMMING_STEP_3;
					return false;
                }
				else
                {
					m_Error = 0x01;
                    return false;
                }
			}

            // on security access
			long lSeed   = 0;
            // The seed stays -1 when no result comes back; getSeedFromResult otherwise returns a
            // uint32 value, so -1 cannot be a real seed.
            result = executeService1( logLink, "DiagnServi_SecurAccesRequeSeedLogin", "Param_SecurAccesType", "Request Seed Login");
			if( result != null )
				lSeed = getSeedFromResult( result );

            if( lSeed != -1 )
            {
                // The key is seed plus login, e.g. seed 0x1000 and login 0x20 give 0x1020.
                lKey = lSeed + lLogin;

                // A zero seed skips the send-key step.
                if( lSeed != 0 )
				{
                    result = executeService1( logLink, "DiagnServi_SecurAccesSendKeyLogin", "Param_SecurAccesKey", new Long(lKey));

						if( result == null )
                        {
                            m_Error = ERROR_PROGRAMMING_STEP_1;
							return false;
                        }

						if( checkResult( result ) == false )
                        {
                            m_Error = ERROR_PROGRAMMING_STEP_1;
							return false;
                        }
                }
            }

			// Fingerprint schreiben
            result = writeFingerprint(logLink, m_lVWDeviceNumber, m_lImporterNumber, m_lWorkshopNumber);

			// The fingerprint result is overwritten below without being checked.
			Calendar rightNow = Calendar.getInstance();

            byte[] bDate = new byte[5];
            // Packs the month as two BCD digits: month 11 gives 1 * 16 + 1 = 0x11. iDay and iYear
            // use the same packing, and the year is stored as its offset from 2000, so only
            // offsets 0 to 99 fit in one byte.
            iMonth = ( ((rightNow.get(rightNow.MONTH) + 1) / 10) * 16 ) + ( (rightNow.get(rightNow.MONTH) + 1) % 10 );
			iDay   = ( (rightNow.get(rightNow.DATE) / 10) * 16 + (rightNow.get(rightNow.DATE) % 10) );
			iYear  = ( ((rightNow.get( rightNow.YEAR ) - 2000) / 10 * 16 ) + ((rightNow.get( rightNow.YEAR ) - 2000) % 10) );
			// Packe bDate
			bDate[0] = (byte)0xF1;
            bDate[1] = (byte)0x99;
            bDate[2] = (byte)(iYear & 0xFF);
			bDate[3] = (byte)(iMonth & 0xFF);
			bDate[4] = (byte)(iDay & 0xFF);

            // The SID goes to sendHexService separately, which adds it to the PDU only in MCD
            // 2.00.02 mode.
            result = sendHexService(logLink, jobHandler, (byte) 0x2E, bDate);

            // clear error flag
			if(result != null)
            {
				// Every branch of this block leaves m_Error at 0, so a failed date write is not
				// reported and any earlier value of m_Error is cleared here.
				if(checkResult(result) == false)
				{
					if(m_bKD)
                    {
						m_Error = 0;
                    }
					else
                    {
						m_Error = 0;
                    }
				}
				else
                {
					m_Error = 0;
                }
            }
			else
            {
				m_Error = 0;
            }

            // execute "DiagnServi_RoutiContrStartRoutiDataSet"
			result = clearFlashMemory(logLink);
			// Only a null result from the named erase routine falls back to the raw hex service
			// below; a negative response does not.
			if(result != null)
            {
				// Neither a negative erase response nor a negative status response changes
				// m_Error.
				if(checkResult(result) == false)
				{
					if(m_bKD)
                    {
						m_Error = 0;
                    }
					else
                    {
						m_Error = 0;
                    }
				}
				else
				{
                    // execute "DiagnServi_RoutiContrRequeRoutiResulDataSet"
    		        result = StatusClearFlashMemory(logLink);
					if(result != null)
					{
						if(checkResult(result) == false)
						{
							if(m_bKD)
                            {
								m_Error = 0;
                            }
							else
                            {
								m_Error = 0;
                            }
						}
						else
						{
							m_Error = 0;
						}
					}
				}
            }
			else
			{
				logger.debug(true, "send hexservice clearmemory...");
				byte[] bDate1 = new byte[6];
				bDate1[0] = 0x01;
				bDate1[1] = 0x03;
				bDate1[2] = 0x00;
				bDate1[3] = 0x03;
				bDate1[4] = 0x01;
				bDate1[5] = 0x00;
				// write clear memory
                result = sendHexService( logLink, jobHandler, (byte) 0x31, bDate1 );
				if(result != null)
				{
					if(checkResult( result ) == false)
					{
						if(m_bKD)
                        {
							m_Error = 0;
                        }
						else
                        {
							m_Error = 0;
                        }
					}
					else
                    {
						printResponsePDU( result );
                        // status memory
						logger.debug(true, "send hexservice Statusclearmemory...");
						byte[] bDate2 = new byte[3];
						bDate2[0] = 0x03;
						bDate2[1] = 0x03;
						bDate2[2] = 0x00;
						result = sendHexService( logLink, jobHandler, (byte) 0x31, bDate2 );
						if(result != null)
						{
							// A positive status response still counts as failure unless bytes 5
							// and 6 of its message are both 0xFF.
							if(checkResult( result ))
							{
								MCDResponses pResponses = result.getResponses();
								if(pResponses != null)
								{
									MCDResponse pResponse = pResponses.getItemByIndex(0);
									if(pResponse != null)
                                    {
										MCDValue value = pResponse.getResponseMessage();
										if(value != null)
										{
											logger.debug(true, "status clear flasmemory: ");
											printResponsePDU( result );
											byte[] responsePDU = value.getBytefield();
											// Needs a response message of at least 7 bytes; a
											// shorter one throws, and the catch below sets the
											// error code.
											if( (responsePDU[5] & 0xFF ) != 0xFF || ( responsePDU[ 6 ] & 0xFF ) != 0xFF)
                                            {
												if(m_bKD)
                                                {
													m_Error = ERROR_PROGRAMMING_STEP_3; //0x7B
                                                }
												else
                                                {
													m_Error = 1	;
                                                }
                                            }
										}
									}
                                }
							}
							else
                            {
								if(m_bKD)
                                {
									m_Error = ERROR_PROGRAMMING_STEP_3; //0x7B
                                }
								else
                                {
									m_Error = 1;
                                }
                            }
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.debug(true, "catched exception");
			logger.logThrowable(e);
			if(m_bKD)
            {
				m_Error = ERROR_DATABASE_STEP_0;
            }
			else
            {
				m_Error = 0x01;
            }
		}

		// Also reached after the catch, so the caller must read m_Error. False is returned only
		// when the session result is null, or when the send-key step gives no result or a negative
		// one.
		return true;
	}

    /**
     * set result with error flag
     * 
     * @param jobHandler
     * @param job
     * @param link
     *
	 * @param	iResult
     */
	private void setResult(MCDJobApi jobHandler, MCDSingleEcuJob job, MCDLogicalLink link, int iResult)
	{

		// Sends the job's final result carrying iResult as OPA_Resul. An MCDException anywhere is
		// swallowed; then no result is sent and nothing is logged.
		try
		{
            MCDResult jobResult = job.createResult(1795, 0, "", 0, "", 0);
			MCDResponses myResponses = jobResult.getResponses();

			// addResponse calls whichever add signature the MCD implementation offers.
			MCDResponse                      myResponse           = addResponse(myResponses, link.getDbObject().getDbLocation());
			MCDResponseParameters            myResponseParameters = myResponse.getResponseParameters();
			MCDResponseParameter             myResponseParameter  = myResponseParameters.getItemByName("OPA_Resul");
			MCDValue out = jobHandler.createValue(11);
			out.setUint32( iResult );
			myResponseParameter.setValue(out);
            jobHandler.sendFinalResult(jobResult);

            // display current error value
			logger.debug(true, "m_Error = " + Integer.toHexString(iResult));
        } catch (MCDException ex)
        {
        }
	}
	/**
	 * Executes a service with one request parameter
	 * 
	 * @param logLink
	 *            the MCDLogicalLink object which contains all comPrims
	 * @param comPrimName
	 *            identifies a comPrimtive to execute
	 * @param paramName
	 *            identifies a request parameter of the comPrimitive
	 * @param paramValue
	 *            the parameter value for the returned nameIdentified
	 *            RequestParameter
	 * @return MCDResult of the executed Service, or null
	 */
	private MCDResult executeService1(MCDLogicalLink logLink, String comPrimName, String paramName, Object paramValue)
	{
		// Returns null for null arguments, a missing primitive or parameter, an unsupported value
		// type, or any exception; callers treat null as not executed.
		if (comPrimName == null || paramName == null || paramValue == null)
			return null;

		MCDResult result = null;
		MCDDiagComPrimitive diagComPrim = null;

		try
		{
            diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);
			if (diagComPrim != null)
			{
                // execute MCDRequest for the created diagComPrim
				MCDRequestParameter curReqParam = diagComPrim.getRequest().getRequestParameters().getItemByName(paramName);
				if (curReqParam != null)
				{
                    // set value to "Request Seed Login" etc.
					if (setParameterValue(curReqParam, paramValue))
					{
                        // execute service
						printPDUOfService(diagComPrim);
						result = diagComPrim.executeSync();
					}
                }
			}
		}
		catch(Exception e )
		{
			logger.logThrowable(e);
		}
		return result;
	}

	/**
	 * Sets a value to an parameter
	 * 
	 * @param reqParam
	 *            the parameter to set value
	 * @param paramValue
	 *            the value to set
	 * @return true is setting was successful false otherwise
	 */
	private boolean setParameterValue(MCDRequestParameter reqParam, Object paramValue)

	{
		// Only String, Long and a LinkedList of Integer are supported; any other type leaves
		// success false.
		boolean success = false;

		try
		{
			if (reqParam != null && paramValue != null)
			{
				MCDValue val = reqParam.getValue();
				if (paramValue instanceof String)
				{
					val.setAsciistring((String) paramValue);
					reqParam.setValue(val);
					success = true;
				} else if (paramValue instanceof Long)
				{
					Long longObj = (Long) paramValue;
					val.setUint32(longObj.longValue());
					reqParam.setValue(val);
					success = true;
				} else if (paramValue instanceof LinkedList)
				{
					LinkedList byteList = (LinkedList) paramValue;
					byte[] bytefield = new byte[byteList.size()];
					for (int i = 0; i < byteList.size(); i++)
					{
						// Each Integer keeps only its low 8 bits, so 255 becomes 0xFF; a
						// non-Integer element throws and the method returns false.
						bytefield[i] = ((Integer) byteList.get(i))
								.byteValue();
					}
					val.setBytefield(bytefield);
					reqParam.setValue(val);
					success = true;
				}
			}
		}
		catch (Exception e )
		{
			logger.debug(true, "catched exception");
			logger.logThrowable(e);
		}
		return success;
	}

	/**
	 * Returns a value of an parameter out of a computed result
	 * 
	 * @param result
	 *            a valid MCDResult
	 * @param paramName
	 *            a name which identifies an result parameter
	 * @return a String, a LinkedList of Integer or a Long, null if not found
	 */
	private Object getResultParameter(MCDResult result, String paramName)
		throws MCDException, Exception
	{
		// All responses are scanned and a later match replaces an earlier one, so the last
		// occurrence wins. An unmapped type throws instead of returning null.
		if (result == null || paramName == null)
		{
			return null;
		}

		Object foundParameter = null;
        // get all responses for this result
		MCDResponses responses = result.getResponses();
		for (int respInd = 0; respInd < responses.getCount(); respInd++)
		{
        // for all responses do
            // get current response
			MCDResponse response = responses.getItemByIndex(respInd);
            // get result params of current response
			MCDResponseParameters respParams = response.getResponseParameters();
			for (int paramInd = 0; paramInd < respParams.getCount(); paramInd++)
			{
            // for all response paramters do
                // get current response param
				MCDResponseParameter respParam = respParams.getItemByIndex(paramInd);
                // found param name?
				if (paramName.equals(respParam.getShortName()))
				{
                    // get result param type
					int paramType = respParam.getType();

                    // current response param is string?
					if (paramType == 1
							|| paramType == 14
							|| paramType == 18)
					{
						foundParameter = respParam.getValue().getAsciistring();
					// current response param is bytefield?
					} else if (paramType == 3)
					{
						byte[] foundBytes = respParam.getValue().getBytefield();
						LinkedList foundList = new LinkedList();
						for (int i = 0; i < foundBytes.length; i++)
						{
							// Bytes are signed, so 0xFF is stored as -1; setParameterValue turns
							// it back into 0xFF.
							foundList.add(new Integer(foundBytes[i]));
						}
						foundParameter = foundList;
					// current response param is uint32?
					} else if (paramType == 11)
					{
						Long Uint32Result = new Long(respParam.getValue()
								.getUint32());
						foundParameter = Uint32Result;
					} else
					{
						throw new Exception("cannot map datatype "
								+ Integer.toString(paramType) + " in param "
								+ paramName);
					}
				}
			}
		}
		return foundParameter;
	}

	/**
	 * Extracts the seed from the result
	 * 
	 * @param result
	 *            MCDResult as reference for the SID 0x27
	 * @return the seed as long value
	 */
	private long getSeedFromResult(MCDResult result)

	{
		// -1 marks that no seed was read: the result is null or has an error, or an MCDException
		// was thrown.
		long retResult = -1;
		logger.debug(true, "starting getSeedFromResult");
		if (result == null)
			return -1;
		try
		{
			if (!result.hasError())
			{
            // get all responses for this result
				MCDResponses responses = result.getResponses();
				for (int respInd = 0; respInd < responses.getCount(); respInd++)
				{
                // for all responses of this result do
					logger.debug(true, "get response number " + Long.toString(responses.getCount()));
                    // get current response
					MCDResponse response = responses.getItemByIndex(respInd);
                    // get repsonse paraments of current response
					MCDResponseParameters respParams = response
							.getResponseParameters();
				// get seed parameter of current response
					MCDResponseParameter paramSeed = respParams
							.getItemByName("Param_SecurAccesSeed");
                    // get seed value
					MCDValue seed = paramSeed.getValue();
					// With several responses the last one's seed is kept.
					retResult = seed.getUint32();

				}
			} else
			{
				logger.debug(true, "result with seed has error");
				MCDError error = result.getError();
				if (error != null)
				{
                    logger.logMcdError(error);
				}
			}
		}
		catch (MCDException e)
		{
			logger.logThrowable(e);
		}
		return retResult;
	}

	/**
	 * Prints the current PDU of a service, which will then be sent out
	 * 
	 * @param diagComPrim
	 *            the service containing the PDU
	 */
	private void printPDUOfService(MCDDiagComPrimitive diagComPrim)
	{
		try
		{
			logger.debug(true, "in printPDUOfService");
			if (diagComPrim != null)
			{
				MCDRequest request = diagComPrim.getRequest();
				if (request != null)
				{
					MCDValue pduValue = request.getPDU();
					if (pduValue != null)
					{
						logger.debug(false, "request pdu: ");
						byte[] pduBytes = pduValue.getBytefield();
						logger.debug(false, "Length = " + Integer.toHexString(pduBytes.length) + " PDU " );
						for (int i = 0; i < pduBytes.length; i++)
						{
							logger.debug(false, Integer.toHexString(pduBytes[i] & 0xFF).toUpperCase());
							if(i+1 < pduBytes.length)
							    logger.debug(false, ", ");
						}
						logger.debug(true, "");
					}
				}
			}
		} catch (MCDException e)
		{
            logger.logThrowable(e);
		}
	}

	/**
	 * Prints the response PDU of the first response of a result
	 * 
	 * @param result
	 *            MCDResult as reference response
	 */
	private void printResponsePDU(MCDResult result)
	{
		try
		{
			logger.debug(true, "in printResponsePDU");
			if (result != null)
			{
            // check for error
				if (result.hasError())
				{
					logger.debug(true, "result has error");
				} else
                // no error
				{
                // get all responses
					MCDResponses pResponses = result.getResponses();
					if (pResponses != null && pResponses.getCount() > 0)
					{
						MCDResponse pResponse = pResponses.getItemByIndex(0);
						if (pResponse != null)
                        {
							MCDValue pduValue = pResponse.getResponseMessage();
							if (pduValue != null)
							{
								logger.debug(false, "response pdu: ");
								byte[] responsePDU = pduValue.getBytefield();
								for (int i = 0; i < responsePDU.length; i++)
								{
									logger.debug(false, Integer.toHexString(responsePDU[i] & 0xFF));
									if(i+1 < responsePDU.length)
									    logger.debug(false, ", ");
								}
								logger.debug(true, "");
							}
                        }
					}
				}
			}
		}
        catch (MCDException e)
		{
            logger.logThrowable(e);
		}
	}

    /**
     * Executes the first part MCDRequest in Fingerprint procedure
     * writes Fingerprint data to ECU
     * 
     * @param logLink
     * 
     * @param lVWDeviceNumber
     * @param lImporterNumber
     * @param lWorkshopNumber
     *
     * @return MCDResult Result from ECU
     */
	private MCDResult writeFingerprint(	MCDLogicalLink logLink, long lVWDeviceNumber,
            long lImporterNumber, long lWorkshopNumber)
	{
        // invalid result obeject, until successfully written to ECU
		MCDResult result = null;
		try
		{
			logger.debug(true, "lVWDeviceNumber = " + Long.toString(lVWDeviceNumber));
			logger.debug(true, "lImporterNumber = " + Long.toString(lImporterNumber));
			logger.debug(true, "lWorkshopNumbe  = " + Long.toString(lWorkshopNumber));

			if (logLink == null)
				return null;

            // executing "DiagnServi_WriteDataByIdentECUIdent"
			String comPrimName = "DiagnServi_WriteDataByIdentECUIdent";
			logger.debug(true, "trying to executeService " + comPrimName);
			MCDDiagComPrimitive diagComPrim = logLink
					.createDiagComPrimitiveByName(comPrimName);
			if (diagComPrim != null)
			{

				logger.debug(true, "created diagcomprim");
				MCDRequestParameters reqParams = diagComPrim.getRequest()
						.getRequestParameters();

				if (reqParams != null)
				{
					logger.debug(true, "got request parameters");

					MCDRequestParameter reqParamKey = reqParams
							.getItemByName("Param_RecorDataIdent");
					if (reqParamKey != null)
					{
						logger.debug(true, "got fingerprint key");
						// Selects the data identifier by its text name.
						boolean success = setParameterValue(reqParamKey, "Repair Shop Code Or Tester Serial Number");
                        // was value set?
						if (success)
						{
                            // get "Param_DataRecor"
							MCDRequestParameter reqParamTable = reqParams.getItemByName("Param_DataRecor");
							if (reqParamTable != null)
                            {
                                MCDRequestParameters reqParamsTable = reqParamTable.getParameters();
                                if (reqParamsTable != null)
                                {
                                    logger.debug(true, "successfully set fingerprint key");
                                    // struc
                                    MCDRequestParameter reqParamStruct = reqParamsTable.getItemByName("TABROW_RepaiShopCodeOrTesteSeriaNumbe");
                                    if (reqParamStruct != null)
                                    {
                                        MCDRequestParameters structParams = reqParamStruct.getParameters();

                                        if (structParams != null)
                                        {
                                            logger.debug(true, "got inner params of struct");
                                            // Param_VWDevicNumbe
                                            MCDRequestParameter reqParamData = structParams.getItemByName("Param_VWDevicNumbe");
                                            if (reqParamData != null)
                                            {
                                                success = setParameterValue(reqParamData, new Long(lVWDeviceNumber));
                                            }
                                            // Param_ImporNumbe
                                            reqParamData = structParams.getItemByName("Param_ImporNumbe");
                                            if (reqParamData != null)
                                            {
                                                success = setParameterValue(reqParamData, new Long(lImporterNumber));
                                            }
                                            // Param_WorksNumbe
                                            reqParamData = structParams.getItemByName("Param_WorksNumbe");
                                            if (reqParamData != null)
                                            {
                                                success = setParameterValue(reqParamData, new Long(lWorkshopNumber));
                                            }
                                            // Each field found overwrites success, so this
                                            // reflects only the last field that was present.
                                            if (success)
                                            {
                                                // execute service
                                                printPDUOfService(diagComPrim);
                                                result = diagComPrim.executeSync();
                                            }
                                        }
                                    }
                                }
                            }
						}
					}
				}
			}

		} catch (Exception e)
		{
            // we might catch a MCDException here or other unchecked exceptions
			logger.debug(true, "catched exception");
			logger.logThrowable(e);
		}
		return result;
	}

    /**
     * Get data, address etc. from XML-File
     * 
     * @param iNumberDataSet    current set
     *
     * @return total number of data sets
     */
    private int getXMLData( int iNumberDataSet )
    {
        // Reads entry iNumberDataSet and, when it matches, copies it into the m_* fields used by
        // the write loop and the post-data-set step. On a mismatch only m_iLength is reset to 0,
        // and the other fields keep the values of the last match. The return value is the total
        // number of entries, not a count of matches.
        int iLength = -1;

        /* put current parameter data into convenient object */
        ParameterData currentParameterData = (ParameterData) parameterData.get(iNumberDataSet);

        /* get diagnostic address */
        m_strTesterAdress = currentParameterData.getDiagnosticAddress();


        /* get total amount of parameter datas */
        iLength = parameterData.size();

        logger.debug(true, "Got " + iLength + " parameter datas.");
        logger.debug(true, "Parameter data for diagnostic address: " + currentParameterData.getDiagnosticAddress());
        logger.debug(true, "Start address of parameter data      : " + currentParameterData.getStartAddress());

        logger.debug(true, "Tester Adress=" + m_strTesterAdress);

        // Exact, case-sensitive match, or the wildcard "----" to accept every entry.
        if (m_strTesterAdress.equals(m_strSoftwTypeVaria) || m_strSoftwTypeVaria.equals("----" ) == true )
        {
            m_strStartAddress = currentParameterData.getStartAddress();
            m_strPRIndex      = currentParameterData.getPrIdx();
            m_strZDCName      = currentParameterData.getZdcName();
            m_strZDCVersion   = currentParameterData.getZdcVersion();
            m_strLogin        = currentParameterData.getLogin();
            m_bData           = currentParameterData.getData();
            m_iLength         = m_bData.length;
        }
        else
        {
            m_iLength = 0;
            logger.debug(true, "No Data for Tester Adress = " + m_strTesterAdress);
        }

        return iLength;
    }

	/**
	 * True only if the first response's message is non-empty and does not start with 0x7F, the
	 * negative response marker; an MCDException also gives false.
	 */
	private boolean checkResult( MCDResult result )
	{
        try
		{
			MCDResponses responses = result.getResponses();
			MCDResponse response = responses.getItemByIndex(0);
			MCDValue respMsg = response.getResponseMessage();
			byte erg[] = respMsg.getBytefield();

            // no message
            if (null == erg || erg.length == 0)
            {
                return false;
            }

			byte negResp = erg[0];
			// kein negativ Resp
			if (negResp != 0x7F)
            {
				return true;
            }
			else
            {
				return false;
            }
		}
        catch (MCDException e)
		{
		}
		return false;
	}

    /**
     * Sends HEX service to ECU
     * 
     * @param logLink
     *				the MCDLogicalLink object which contains all comPrims
     * @param jobHandler
     *				link to MCD API
     * @param bSID
     *				SID for diagnostic services
     * @param bPDU
     *				PDU items
     *
     * @return result parsed response
     *
     * @throws MCDException
     */
	private MCDResult sendHexService(MCDLogicalLink logLink, MCDJobApi jobHandler, byte bSID, byte[] bPDU )
	   	throws MCDException
    {
        // hex service
		MCDHexService DiagComPrim = (MCDHexService) logLink.createDiagComPrimitiveByType(1190);
        // Softing API casting
        ((DtsHexService) DiagComPrim).setServiceID(bSID);

        // The cast above ties this method to DtsHexService; any other MCDHexService implementation
        // throws ClassCastException.
        MCDRequest  ReqParam  = DiagComPrim.getRequest();
        MCDValue    PDUValue  = jobHandler.createValue(3);

        // set PDU and SID
        if (bMCD202)
        {
            // in MCD 2.00.02 the SID has to be part of the PDU
            byte[] pduWithSid = new byte[bPDU.length + 1];
            // prepend SID
            pduWithSid[0] = bSID;
            // now add all PDU bytes
            System.arraycopy(bPDU, 0, pduWithSid, 1, bPDU.length);

    			// Example: SID 0x2E with a 5-byte PDU becomes a 6-byte PDU starting with 0x2E.
    			PDUValue.setBytefield(pduWithSid);
        }
        else
        {
            // otherwise the SID is only set via setServiceID
            PDUValue.setBytefield(bPDU);
        }

        // send service to ECU
        logger.debug(true, "Request PDU of hex service: " + PDUValue.getValueAsString());
        ReqParam.enterPDU(PDUValue);
		MCDResult result = DiagComPrim.executeSync();

        // return ECU response
        return result;
    }

	/**
	 * check if we use ISO params, else Softing
	 * 
	 * @param logLink
	 * 
	 * @return false if the comparam could not be read, true otherwise
	 */
	private boolean checkISOCP( MCDLogicalLink logLink )
	{
		// Returns true whenever CP_ModifyTiming could be read, whatever its value; false only when
		// its value is null or reading it throws.
		String 				strValue	= "";

		try
		{
			MCDDiagComPrimitive                 pProtocolParams;
			MCDRequestParameter                 comParam;
			MCDValue                            value;
			pProtocolParams = logLink.createDiagComPrimitiveByType( 1193 );

			comParam = pProtocolParams.getRequest().getRequestParameters().getItemByName("CP_ModifyTiming");
			value = comParam.getValue();
			if( value == null )
				return false;

			strValue = value.getAsciistring();

			if( strValue.equals("Enabled") == false )
			{
				logger.debug(false, "Enabled");
				return true;
			}
			else
			{
				logger.debug(true, "Disabled in checkISOCP!");
				return true;
			}
		}
		catch ( Exception e )
		{
			logger.debug(true, "catched exception");
			logger.logThrowable( e );
		}

		return false;
	}

	/**
	 * Executes the first part MCDRequest in clear Flashmemory  / erase all programmable memory
	 * 
	 * @param logLink
	 *            the MCDLogicalLink object which contains all comPrims
	 * @return MCDResult Result from ECU
	 */
	private MCDResult clearFlashMemory(MCDLogicalLink logLink)
	{
		// Returns null on any missing item, failed parameter set or exception, which makes
		// loopPreDataSet fall back to a raw hex service.
		MCDResult result = null;
		try
		{
			if (logLink == null)
				return null;

            // execute "DiagnServi_RoutiContrStartRoutiDataSet"
			String comPrimName = "DiagnServi_RoutiContrStartRoutiDataSet";
			logger.debug(true, "trying to executeService " + comPrimName);
			MCDDiagComPrimitive diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);
			if (diagComPrim != null)
			{
				logger.debug(true, "created diagcomprim");

                // get request parameters
				MCDRequestParameters reqParams = diagComPrim.getRequest().getRequestParameters();
				if (reqParams != null)
				{
					logger.debug(true, "got request parameters");
					MCDRequestParameter reqParamKey = reqParams.getItemByName("Param_RoutiIdent");
					if (reqParamKey != null)
					{
						logger.debug(true, "got fingerprint key");

                        // set value for "Param_RoutiIdent"
						boolean success = setParameterValue(reqParamKey, "Erase VW memory");

						if (success)
						{
							logger.debug(true, "got request parameters");
							reqParamKey = reqParams.getItemByName("Param_RoutiContrOptioRecor");
							if(reqParamKey != null)
							{
                                // this is a struc
								reqParams = reqParamKey.getParameters();
								MCDRequestParameter reqParamTable = reqParams.getItemByName("Param_VWCalibAndAppliData");
								if( reqParamTable != null )
								{
									success = setParameterValue(reqParamTable, "VW Calibration and Application Data #0");
									if( success )
									{
									    // now execute the request!
										printPDUOfService(diagComPrim);
										logger.debug(true, "trying to executesync service");
										result = diagComPrim.executeSync();

										if(result != null)
										{
											logger.debug(true, "execute Sync, fertig");
											printResponsePDU( result );
										}
                                    }
                                }
							}
                        }
					}
				}
			}
			return result;
		} catch (Exception e)
		{
            // handle MCD exceptions or unchecked exceptions
			logger.debug(true, "catched exception ClearFlashMemory()");
            logger.logThrowable(e);
			return null;
		}
	}

	/**
     * Get result of clearFlashMemory
     * 
	 * @param logLink
	 *            a valid MCDLogicalLink to execute services
	 * @return MCDResult of the status request, null if it was not executed
     * 
	 * @throws MCDException
	 * 
	 */
	private MCDResult StatusClearFlashMemory( MCDLogicalLink logLink ) throws MCDException
	{
		// Must follow clearFlashMemory because it asks for the result of the same routine
		// identifier. MCDExceptions propagate to the catch in loopPreDataSet.
		if (logLink == null)
			return null;

		MCDResult result = null;

		// execute "DiagnServi_RoutiContrRequeRoutiResulDataSet"
		String comPrimName = "DiagnServi_RoutiContrRequeRoutiResulDataSet";
		MCDDiagComPrimitive diagComPrim = logLink.createDiagComPrimitiveByName(comPrimName);
		if (diagComPrim != null)
		{
			MCDRequestParameters reqParams = diagComPrim.getRequest().getRequestParameters();
			if (reqParams != null)
			{
				MCDRequestParameter reqParamKey = reqParams.getItemByName("Param_RoutiIdent");
				if (reqParamKey != null)
				{

					boolean success = setParameterValue(reqParamKey, "Erase VW memory");
					if (success)
					{
						printPDUOfService(diagComPrim);
						result = diagComPrim.executeSync();
						if(result != null)
						{
							printResponsePDU( result );
						}
					}
				}
			}
		}
		return result;
	}

    /**
     * Converts a hex string to a binary decimal long integer
     * 
     * @param pcHex			Pointer to a hexadecimal string to convert to a
     *						decimal long integer
     * @param iStellen		Number of digits of the hexadecimal string in pcHex to
     *						convert to a decimal long integer
     *
     * @return the converted value, -1 on a character below '0'
     */
	private long Hex2Dec( String pcHex, int iStellen )
	{
        // Reads the first iStellen characters, e.g. "1A" with 2 digits gives 0x1A. More than 16
        // digits overflow the long.
        int 		iTemp = 0;
        long 		piDec = 0;

        pcHex.toUpperCase();

        for (int iIdx = 0 ; iIdx < iStellen ; iIdx++ )
		{
            char buffer = pcHex.charAt( iIdx );
            if( buffer < '0' )
            {
                return -1;
            }
            // Lowercase letters reach the default branch, where Character.getNumericValue also
            // yields 10 to 15.
            switch (buffer)
			{
				case 'A' :
					iTemp = 10;
				    break;
				case 'B' :
					iTemp = 11;
				    break;
				case 'C' :
					iTemp = 12;
				    break;
				case 'D' :
					iTemp = 13;
				    break;
				case 'E' :
					iTemp = 14;
				    break;
				case 'F' :
					iTemp = 15;
				    break;
				default:
				    iTemp = Character.getNumericValue( buffer );
				    break;
            }
			// Only the low nibble of each digit value is kept.
			piDec |= ((byte)iTemp & 0x0F);

            // No shift after the last digit, so the final nibble stays in the lowest position.
            if( iIdx < (iStellen - 1) )
            {
                piDec = piDec << 4;
            }
		}

		return piDec;
	}

    /**
     * Converts a hex string to a byte array
     * 
     * @param ppcHex
     * @param Index     number of hex digits to convert
     *
     * @return the bytes, Index / 2 long
     */
	private byte[] Str2ByteArr(String ppcHex, int Index)
	//Eingabe wird evtl.mit "0" zu Index verlaengert
    {
        // Returns Index / 2 bytes built from the last Index hex digits, left-padding shorter input
        // with zeros. Index must be even, which execute ensures by passing twice the byte length.
        String pcHex = ppcHex;
        int         iTemp = 0;
        byte        piDec = 0;
        int         iCounter = 0;

        pcHex.toUpperCase();


        if( pcHex.length() < Index )
        {
            if( (pcHex.length() % 2 ) != 0) //Addiere Null, wenn Eingabe eine ungerade Anzahl an Zeichen hat
                pcHex = "0" + pcHex;

            // Extra leading zeros have no effect, since only the last Index characters are read
            // below.
            for(int iAdx = pcHex.length() ; iAdx <= Index ; iAdx++ )
                pcHex = "00" + pcHex;
        }

        byte[] byteArrResult = new byte[ Index / 2];

        for (int iIdx = 0 ; iIdx < Index ; iIdx++ )
		{
            // Longer input loses its leading digits: "12345678" with Index 4 yields 0x56 0x78.
            char buffer = pcHex.charAt( pcHex.length() - Index + iIdx );
            if( buffer < '0' )
            {
                // A character below '0' ends the conversion and returns the bytes filled so far,
                // with the rest left at zero.
                return byteArrResult;
            }
            switch( buffer )
			{
				case 'A' :
					iTemp = 10;
				    break;
				case 'B' :
					iTemp = 11;
				    break;
				case 'C' :
					iTemp = 12;
				    break;
				case 'D' :
					iTemp = 13;
				    break;
				case 'E' :
					iTemp = 14;
				    break;
				case 'F' :
					iTemp = 15;
				    break;
				default:
				    iTemp = Character.getNumericValue( buffer );
				    break;
            }


            piDec |= (iTemp & 0x0F);
            if( ((iIdx + 1) % 2) == 0  ) //Wenn das Zeichen das zweite von 2 ist, ist das Byte fertig
            {
                byteArrResult[iCounter] = piDec;
                iCounter++;
            }
            else
            {
                // After the first nibble of a pair the half-built byte is stored, then overwritten
                // when the second nibble completes it.
                byteArrResult[iCounter] = piDec;
            }
            if( iIdx < (Index - 1) )
            {
                // The byte cast drops the nibble shifted out, so each new byte starts from the
                // previous low nibble moved up.
                piDec = (byte)(piDec << 4);
            }
		}

        return byteArrResult;
    }
	/**
	 * Adds a response to the MCDResponses object.
	 * This method is needed as the MCDResponses add method differs between API versions.
	 * 
	 * @param responses MCDResponses object to add the response to
	 * @param dbLocation MCDDbLocation DatabaseLocation
	 * @return MCDResponse instance
	 */
	private MCDResponse addResponse(MCDResponses responses, MCDDbLocation dbLocation)
	{
		// Uses reflection because the add method of MCDResponses takes (MCDDbLocation, boolean) in
		// MCD 2.00.02 and (MCDDbLocation) otherwise. The first public method whose parameter types
		// accept those arguments is invoked; the one-argument form must also be named add. getMethods returns
		// methods in no particular order.
		try
		{
            // get all methods of instance
	        Method[] methods = responses.getClass().getMethods();

	        // for all methods
			for (int i = 0; i < methods.length; i++)
			{
			    // get current method
                Method method = methods[i];
                // get its params
				Class[] classes = method.getParameterTypes();
				// needs to have 2 params
				if ( classes.length == 2
						// first param has to be of type MCDDbLocation, and
						&& classes[0].isAssignableFrom( MCDDbLocation.class )
						// second param has to be of type boolean
						&& classes[1].isAssignableFrom( boolean.class ) )
				{
				    // allows the reflected object to suppress Java language checking  
                    method.setAccessible( true );

					// return result of call to method with params [ databaselocation, true ]
					return (MCDResponse) method.invoke( responses, new Object[] { dbLocation, Boolean.TRUE } );
				// current method has 1 param
				} else if (	classes.length == 1 &&
							method.getName().equals( "add" ) &&
							// ...which is of type MCDDbLocation
							classes[0].isAssignableFrom( MCDDbLocation.class )
						   )
				{
                    // allows the reflected object to suppress Java language checking  
                    method.setAccessible( true );

					// return result of call to method with params [ databaselocation ]
					return (MCDResponse) method.invoke( responses, new Object[] { dbLocation } );
				}
			}
		} catch (Exception ex)
		{
			// Reflection failures, including an exception thrown by the invoked method, surface as
			// IllegalArgumentException, which setResult does not catch.
			throw new IllegalArgumentException("Can not MCDResponse#add(..) method! " + ex.getMessage());
		}

		// current object's type has no add method
		throw new IllegalArgumentException("Method MCDResponse#add(..) not found!");
	}

    /**
     * Defines whether we are in MCD 2.00.02 API mode
     * 
     * @param pMcdSingleEcuJob
     *
     * @return true if MCDResponses offers a method taking (MCDDbLocation, boolean)
     */
    private boolean checkMCD202(MCDSingleEcuJob pMcdSingleEcuJob)
    {
        // Creates a result only to inspect the class of its MCDResponses; that result is never
        // sent.
        try
        {
            // check whether the MCDResponses implementation offers the MCD 2.00.02 method
    	    MCDResult jobResult = pMcdSingleEcuJob.createResult(1795, 0, "", 0, "", 0);
			MCDResponses responses = jobResult.getResponses();

            // get all methods of instance
    	    Method[] methods = responses.getClass().getMethods();

            // for all methods
			for (int i = 0; i < methods.length; i++)
			{
			    // get current method
                Method method = methods[i];
                // get its params
				Class[] classes = method.getParameterTypes();
				// needs to have 2 params
				if ( classes.length == 2
						// first param has to be of type MCDDbLocation, and
						&& classes[0].isAssignableFrom( MCDDbLocation.class )
						// second param has to be of type boolean
						&& classes[1].isAssignableFrom( boolean.class ) )
				{
                    // found MCD 2.00.02 method
                    return true;
				}
			}
        } catch (Exception ex)
		{
			throw new IllegalArgumentException("Can not MCDResponse#check(..) method! " + ex.getMessage());
		}

        return false;
    }

	// Looks Up the Ecu Memory for the PR Index.
	// as fas as possible look up Standard Databases first
	private int determineLengthOfPrIndex(MCDLogicalLink pMcdLogicalLink)
			throws Exception {
		// Tries three sources in order, moving on while the length is below 1: the ODX element of
		// the write request, the element in a ReadDataByIdentECUIdent response, then the whole
		// data record from the generic read. The value is a byte count that execute turns into
		// twice as many hex digits.
		int length = -1;
		logger.debug(true,
				"Trying to determine length of 'Vehicle Equipment Code And PR Number Combination'...");
		// 1st try the ODX
		try {
			length = determineLengthOfPrIndexFromOdxRequestParameter(pMcdLogicalLink);
		} catch (Exception e) {
			logger
					.debug(true,
							"Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' from ODX!");
			logger.logThrowable(e);
		}

		// 2nd try to ask ECU by using 'DiagnServi_ReadDataByIdentECUIdent'
		if (length < 1)
			try {
				length = determineLengthOfPrIndexFromEcuResponse(pMcdLogicalLink);
			} catch (Exception e) {
				// Reset so that a source that throws always passes on to the next one.
				length = -1;
				logger
						.debug(true,
								"Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'!");
				logger.logThrowable(e);
			}

		// 3rd try to ask ECU by using 'DiagnServi_ReadDataByIdentGenerServi'
		if (length < 1)
			try {
				length = determineLengthOfPrIndexFromEcuResponseGeneric(pMcdLogicalLink);
			} catch (Exception e) {
				length = -1;
				logger
						.debug(true,
								"Caught exception while determining length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'!");
				logger.logThrowable(e);
			}

		if (length < 1)
			throw new Exception(
					"The length of 'Vehicle Equipment Code And PR Number Combination' could not be determined!");
		return length;
	}

	/**
	 * Takes the length from the database definition of the write request's element only; no
	 * request is sent to the ECU.
	 */
	private int determineLengthOfPrIndexFromOdxRequestParameter(
			MCDLogicalLink pMcdLogicalLink) throws MCDException {
		int length = 0;

		// Service
		MCDService writeDataByIdentEcuIdent = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter recordDataIdentifier = null;
		MCDRequestParameter dataRecord = null;
		MCDValue mcdValue = null;
		MCDRequestParameters tableRows = null;
		MCDRequestParameter tableStruct = null;
		MCDRequestParameters tableStructParameters = null;
		MCDRequestParameter vehicleEquipmentCodeAndPrNumberCombination = null;

		logger
				.debug(true,
						"Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' from ODX...");

		// find ECU dependent service
		writeDataByIdentEcuIdent = (MCDService) pMcdLogicalLink
				.createDiagComPrimitiveByName("DiagnServi_WriteDataByIdentECUIdent");
		request = writeDataByIdentEcuIdent.getRequest();
		requestParameters = request.getRequestParameters();

		// set DATA-IDENTIFIER
		recordDataIdentifier = requestParameters
				.getItemByName("Param_RecorDataIdent");

		mcdValue = recordDataIdentifier.createValue();
		// Selects the data identifier by its text value.
		mcdValue
				.setValueAsString(VT_F1A4_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION);
		recordDataIdentifier.setValue(mcdValue);

		// find TABLE/STRUC
		dataRecord = requestParameters.getItemByName("Param_DataRecor");
		tableRows = dataRecord.getParameters();

		// find TABLE-ROW
		tableStruct = tableRows
				.getItemByName(SHORT_NAME_TABLE_ROW_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION);
		tableStructParameters = tableStruct.getParameters();

		// find ELEMENT
		vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters
				.getItemByName(SHORT_NAME_PARAMETER_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION);

		// get value of ELEMENT
		mcdValue = vehicleEquipmentCodeAndPrNumberCombination.getValue();
		length = mcdValue.getLength();

		pMcdLogicalLink.removeDiagComPrimitive(writeDataByIdentEcuIdent);

		logger
				.debug(true,
						"Length of 'Vehicle Equipment Code And PR Number Combination' from ODX: "
								+ length);
		return length;
	}

	/**
	 * Returns -1 when the result is not of a response type, has anything other than exactly one
	 * response, or the response is negative.
	 */
	private int determineLengthOfPrIndexFromEcuResponse(
			MCDLogicalLink pMcdLogicalLink) throws MCDException {
		int length = 0;

		// Service
		MCDService readDataByIdentEcuIdent = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter recordDataIdentifier = null;
		MCDValue mcdValue = null;

		// Response
		MCDResult result = null;
		int resultType = -1;

		// Response
		MCDResponses responses = null;
		long numberOfResponses = -1;
		MCDResponse response = null;
		String responseMessage = null;
		int responseState = -1;
		MCDResponseParameters responseParameters = null;
		MCDResponseParameter dataRecord = null;
		MCDResponseParameters tableStructParameters = null;
		MCDResponseParameter vehicleEquipmentCodeAndPrNumberCombination = null;

		logger
				.debug(true,
						"Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentECUIdent'...");

		// find ECU dependent service
		readDataByIdentEcuIdent = (MCDService) pMcdLogicalLink
				.createDiagComPrimitiveByName("DiagnServi_ReadDataByIdentECUIdent");

		request = readDataByIdentEcuIdent.getRequest();
		requestParameters = request.getRequestParameters();

		// set DATA-IDENTIFIER
		recordDataIdentifier = requestParameters
				.getItemByName("Param_RecorDataIdent");

		mcdValue = recordDataIdentifier.createValue();
		mcdValue
				.setValueAsString(VT_F1A4_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION);
		recordDataIdentifier.setValue(mcdValue);

		// execute service
		result = readDataByIdentEcuIdent.executeSync();

		// check Result state
		if (result.hasError()) {
			logger
					.debug(true,
							"Result has error... trying to evaluate response anyway.");
		}

		// check ResultType
		resultType = result.getType();
		switch (resultType) {
		// RESULT is of type REQUEST_AND_RESPONSE or RESPONSE
		case 1794:
		case 1795:

			// check number of responses
			responses = result.getResponses();
			numberOfResponses = responses.getCount();
			if (numberOfResponses != 1) {
				logger.debug(true, "Number of responses != 1");
				return -1;
			}

			// get response
			response = responses.getItemByIndex(0);

			// check response state
			if (response.hasError()) {
				logger
						.debug(true,
								"Response has error... trying to evaluate response parameter anyway.");
			}

			// get response message
			responseMessage = response.getResponseMessage().getValueAsString();

			// check response state: negative response
			responseState = response.getState();
			if (responseState == 26626) {
				logger.debug(true, "Error: Response is negative ( "
						+ responseMessage + " )... unable to extract length.");
				return -1;
			}
			logger.debug(true, "Response is positive: " + responseMessage);

			// get response parameters
			responseParameters = response.getResponseParameters();

			// get TABLE/STRUC
			dataRecord = responseParameters
					.getItemByName("Param_DataRecor");
			tableStructParameters = dataRecord.getParameters();

			// find ELEMENT
			vehicleEquipmentCodeAndPrNumberCombination = tableStructParameters
					.getItemByName(SHORT_NAME_PARAMETER_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION);

			// check response parameter state
			if (vehicleEquipmentCodeAndPrNumberCombination.hasError()) {
				logger
						.debug(true,
								"Response parameter has error... trying to evaluate value anyway.");
			}

			// get value of ELEMENT
			mcdValue = vehicleEquipmentCodeAndPrNumberCombination.getValue();
			length = mcdValue.getLength();

			pMcdLogicalLink.removeDiagComPrimitive(readDataByIdentEcuIdent);
			logger
					.debug(
							true,
							"Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentECUIdent': "
									+ length);
			break;

		// result has no valid response
		default:
			logger.debug(true,
					"ResultType of result is not (REQUEST_AND_)RESPONSE!");
			return -1;
		}

		return length;
	}

	private int determineLengthOfPrIndexFromEcuResponseGeneric(
			MCDLogicalLink pMcdLogicalLink) throws MCDException {
		int length = 0;

		// Service
		MCDService readDataByIdentGenerServi = null;
		MCDRequest request = null;
		MCDRequestParameters requestParameters = null;
		MCDRequestParameter recordDataIdentifier = null;
		MCDValue mcdValue = null;

		// Response
		MCDResult result = null;
		int resultType = -1;

		// Response
		MCDResponses responses = null;
		long numberOfResponses = -1;
		MCDResponse response = null;
		String responseMessage = null;
		int responseState = -1;
		MCDResponseParameters responseParameters = null;
		MCDResponseParameter dataRecord = null;

		logger
				.debug(true,
						"Trying to determine length of 'Vehicle Equipment Code And PR Number Combination' via 'DiagnServi_ReadDataByIdentGenerServi'...");

		// find generic ReadDataByIdentifier service
		readDataByIdentGenerServi = (MCDService) pMcdLogicalLink
				.createDiagComPrimitiveByName("DiagnServi_ReadDataByIdentGenerServi");

		request = readDataByIdentGenerServi.getRequest();
		requestParameters = request.getRequestParameters();

		// set DATA-IDENTIFIER
		recordDataIdentifier = requestParameters
				.getItemByName("Param_RecorDataIdent");

		mcdValue = recordDataIdentifier.createValue();
		// Unlike the other two lookups, the generic service takes the numeric identifier
		// 0x0000F1A4.
		mcdValue
				.setUint32(DATA_IDENTIFIER_F1A4_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION);
		recordDataIdentifier.setValue(mcdValue);

		// execute service
		result = readDataByIdentGenerServi.executeSync();

		// check Result state
		if (result.hasError()) {
			logger
					.debug(true,
							"Result has error... trying to evaluate response anyway.");
		}

		// check ResultType
		resultType = result.getType();
		switch (resultType) {
		// RESULT is of type REQUEST_AND_RESPONSE or RESPONSE
		case 1794:
		case 1795:

			// check number of responses
			responses = result.getResponses();
			numberOfResponses = responses.getCount();
			if (numberOfResponses != 1) {
				logger
						.debug(true, "Error: Result has " + numberOfResponses
								+ " responses.");
				return -1;
			}

			// get response
			response = responses.getItemByIndex(0);

			// check response state
			responseState = response.getState();
			if (response.hasError()) {
				logger
						.debug(true,
								"Response has error... trying to evaluate response parameter anyway.");
			}

			// get response message
			responseMessage = response.getResponseMessage().getValueAsString();
			// negative response
			if (responseState == 26626) {
				logger.debug(true, "Error: Response is negative ( "
						+ responseMessage + " )... unable to extract length.");
				return -1;
			}
			logger.debug(true, "Response is positive: " + responseMessage);

			// get response parameters
			responseParameters = response.getResponseParameters();

			// get element
			dataRecord = responseParameters
					.getItemByName("Param_DataRecor");
			if (dataRecord.hasError()) {
				logger
						.debug(true,
								"Response parameter has error... trying to evaluate value anyway.");
			}

			// get value of ELEMENT
			mcdValue = dataRecord.getValue();
			// The generic response has no table row, so the length of the whole Param_DataRecor is
			// used.
			length = mcdValue.getLength();

			pMcdLogicalLink.removeDiagComPrimitive(readDataByIdentGenerServi);
			logger
					.debug(
							true,
							"Length of 'Vehicle Equipment Code And PR Number Combination' from response of 'DiagnServi_ReadDataByIdentGenerServi': "
									+ length);
			break;

		// result has no valid response
		default:
			logger.debug(true, "Error: Result has no response.");
			return -1;
		}

		return length;
	}
}
