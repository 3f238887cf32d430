package com.evrirel.mcd.joblibrary2.util;

/**
 * This is an interface for the Common VW Sub System Information answer struct for a single sub system.
 *
 */
public interface SubSystemInformation
{
	/**
	 * Equals SubSystemHelper.SUBSYSTEM_ID_NOT_CODED, so an unset ID reads as not coded. It is also
	 * above SUBSYSTEM_ID_MAX, so it never equals a real sub system ID.
	 */
	public static final int DEFAULT_ID = 0xFFFF;

	/**
	 * DID-backed string properties default to NOT_AVAILABLE, the value the accessor docs prescribe
	 * for a supported fetch that failed or was incomplete. A record that was never filled
	 * therefore looks like a failed fetch, and NOT_SUPPORTED has to be set explicitly.
	 */
	public static final String DEFAULT_SYSTEM_NAME = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * Defaults to SLAVE_UNKNOWN rather than NOT_AVAILABLE, so an unfilled record's internal name
	 * differs from its system name. Once filled it normally equals the system name; a conflicting
	 * slave gets " Sub" and its hex slave ID appended.
	 */
	public static final String DEFAULT_SYSTEM_NAME_INTERNAL = SubSystemHelper.SLAVE_UNKNOWN;
	/**
	 * Fetched from the DID at SubSystemHelper.BASE_DATA_IDENTIFIER_CODING_VALUES (0x6000).
	 */
	public static final String DEFAULT_CODING_VALUE = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * Fetched from the DID at SubSystemHelper.BASE_DATA_IDENTIFIER_VW_SLAVE_FAZIT_STRING (0x6E00).
	 */
	public static final String DEFAULT_FAZIT_IDENTIFICATION_STRING = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * Fetched from the DID at SubSystemHelper.BASE_DATA_IDENTIFIER_HARDWARE_NUMBER (0x6600).
	 */
	public static final String DEFAULT_HARDWARE_NUMBER = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * Fetched from the DID at SubSystemHelper.BASE_DATA_IDENTIFIER_HARDWARE_VERSION_NUMBER
	 * (0x6800).
	 */
	public static final String DEFAULT_HARDWARE_VERSION_NUMBER = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * Fetched from the DID at SubSystemHelper.BASE_DATA_IDENTIFIER_SERIAL_NUMBER (0x6A00).
	 */
	public static final String DEFAULT_SERIAL_NUMBER = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * The accessor docs give no NOT_SUPPORTED rule for this property, unlike the others, but it
	 * still defaults to NOT_AVAILABLE.
	 */
	public static final String DEFAULT_SOFTWARE_VERSION_NUMBER = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	/**
	 * Fetched from the DID at SubSystemHelper.BASE_DATA_IDENTIFIER_SPARE_PART_NUMBER (0x6200).
	 */
	public static final String DEFAULT_SPARE_PART_NUMBER = SubSystemHelper.NOT_AVAILABLE_MESSAGE;
	
	/**
	 * SEGMENT_NUMBER_UNKNOWN (-1) stays in place for slaves that do not use segmented answering;
	 * real segment numbers run from 0 to 0x0F.
	 */
	public static final int DEFAULT_SEGMENT_NUMBER = SubSystemHelper.SEGMENT_NUMBER_UNKNOWN;
	
	/**
	 * These flags hold text table element texts. "unknown" marks a flag that was never set and is
	 * distinct from the NOT_AVAILABLE used for fetched strings.
	 */
	public static final String DEFAULT_CODED = "unknown";
	public static final String DEFAULT_PRESENT = "unknown";
	public static final String DEFAULT_SECONDARY_OBD_COMPONENT = "unknown";
	public static final String DEFAULT_SECONDARY_OBD_ECU = "unknown";
	public static final String DEFAULT_PRIMARY_OBD_ECU_MIL_MASTER = "unknown";
	public static final String DEFAULT_PRIMARY_OBD_ECU_NO_MIL_MASTER = "unknown";
	public static final String DEFAULT_FULL_FUNCTIONAL_CODE_CLEAR = "unknown";
	
	/**
	 * Hash and data set defaults are zero-length arrays rather than null, so callers can test
	 * length without a null check. A zero-length array has no elements to change, so one instance
	 * can serve every record.
	 */
	public static final byte[] DEFAULT_CONFIGURATION_HASH = new byte[0];
	public static final byte[] DEFAULT_PROGRAMMING_HASH = new byte[0];
	public static final byte[] DEFAULT_DATA_SET_IDENTIFICATION = new byte[0];
	public static final byte[] DEFAULT_DATA_SET_NAME = new byte[0];
	
	/**
	 * Defaults to NOT_AVAILABLE like the other hexadecimal string properties.
	 */
	public static final String DEFAULT_SOFTWARE_TYPE_NUMBER = SubSystemHelper.NOT_AVAILABLE_MESSAGE;

	/**
	 * Gets the sub system ID.
	 * @return the sub system ID
	 */
	public int getId();

	/**
	 * Returns the sub system ID as a hexadecimal string of length three.
	 * @return the sub system ID as a hexadecimal string
	 */
	public String getHexId();
	
	/**
	 * Sets the sub system ID locally to the given value.
	 * @param pId	the sub system ID to set
	 */
	public void setId(int pId);
	
	/**
	 * Returns the sub system name.
	 * @return	the sub system name
	 */
	public String getSystemName();
	/**
	 * This property's value is the name of the sub system specified in a VW variant coded software/data identifier.
	 * @param pSystemName the sub system name to be set, usually in clear text
	 */
	public void setSystemName(String pSystemName);

	/**
	 * Returns the internal sub system name
	 * @return	the internal sub system name
	 */
	public String getSystemNameInternal();
	/**
	 * This is usually set to the same value as SystemName, except for a conflicting slave system, in this case it will be SystemName + " Sub <Slave ID hex numeric>".
	 * @param pSystemNameInternal	the internal sub system name to be set
	 */
	public void setSystemNameInternal(String pSystemNameInternal);
	
	/**
	 * This property's value is an uppercase hexadecimal string containing the coding/Variant identifier as fetched from DID 600016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @return	the coding/Variant identifier
	 */
	public String getCodingValue();
	/**
	 * This property's value is an uppercase hexadecimal string containing the coding/Variant identifier as fetched from DID 600016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @param pCodingValue set the coding/Variant identifier
	 */
	public void setCodingValue(String pCodingValue);

	/**
	 * This property's value is the VW slave FAZIT ID string as fetched from DID 6E0016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of below's booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @return the VW slave FAZIT ID string
	 */
	public String getFazitIdentificationString();
	/**
	 * This property's value is the VW slave FAZIT ID string as fetched from DID 6E0016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of below's booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @param pFazitIdentificationString the FAZIT_identification_string to be set
	 */
	public void setFazitIdentificationString(String pFazitIdentificationString);
	
	/**
	 * This property's value is an uppercase hexadecimal string containing Hardware number as fetched from DID 660016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @return the Hardware number
	 */
	public String getHardwareNumber();
	/**
	 * This property's value is an uppercase hexadecimal string containing Hardware number as fetched from DID 660016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @param pHardwareNumber to set
	 */
	public void setHardwareNumber(String pHardwareNumber);
	
	/**
	 * This property's value is an uppercase hexadecimal string containing the Hardware version number as fetched from DID 680016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @return the Hardware Version number
	 */
	public String getHardwareVersionNumber();
	/**
	 * This property's value is an uppercase hexadecimal string containing the Hardware version number as fetched from DID 680016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @param pHardwareVersionNumber to set
	 */
	public void setHardwareVersionNumber(String pHardwareVersionNumber);

	/**
	 * This property's value is an uppercase hexadecimal string containing the hexadecimal serial number of the controller unit as fetched from DID 6A0016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @return the serial number of the controller unit
	 */
	public String getSerialNumber();
	/**
	 * This property's value is an uppercase hexadecimal string containing the hexadecimal serial number of the controller unit as fetched from DID 6A0016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @param pSerialNumber to set
	 */
	public void setSerialNumber(String pSerialNumber);


	/**
	 * This property's value is a string containing the uppercase hexadecimal software version number.
	 * @return the uppercase hexadecimal software version number
	 */
	public String getSoftwareVersionNumber();
	/**
	 * This property's value is a string containing the uppercase hexadecimal software version number.
	 * @param pSoftwareVersionNumber to set
	 */
	public void setSoftwareVersionNumber(String pSoftwareVersionNumber);
	
	
	/**
	 * This property's value is an uppercase hexadecimal string containing the hexadecimal spare part number of the controller unit as fetched from DID 620016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @return the spare part number
	 */
	public String getSparePartNumber();
	/**
	 * This property's value is an uppercase hexadecimal string containing the hexadecimal spare part number of the controller unit as fetched from DID 620016. If fetching this DID is not supported, this property must be filled with “NOT_SUPPORTED” (independent of other booleans). If fetching this DID is supported but failed or not all bytes have been fetched, this property must be filled with “NOT_AVAILABLE”.
	 * @param pSparePartNumber the hexadecimal spare part number of the controller unit as fetched from DID 620016
	 */
	public void setSparePartNumber(String pSparePartNumber);

	
	/**
	 * This property's value is the segment number in case of segmented answering. If not segmented answering is used for this slave, this property holds the default value.
	 * @return the segment number 
	 */
	public int getSegmentNumber();
	/**
	 * This property's value is the segment number in case of segmented answering. If not segmented answering is used for this slave, this property holds the default value.
	 * @param pSegmentNumber the segment number 
	 */
	public void setSegmentNumber(int pSegmentNumber);

	
	/**
	 * This property's value indicates whether the ECU has returned a system name, coding value or fault code counter.
	 * @return the text table element that indicates whether the data is available or not
	 */
	public String getCoded();
	/**
	 * This property's value indicates whether the ECU has returned a system name, coding value or fault code counter.
	 * @param pCoded the text table element that indicates whether the data is available or not
	 */
	public void setCoded(String pCoded);

	/**
	 * This property's value indicates whether the ECU has returned a present bit set in the diagnostic trouble code [DTC] status.
	 * @return the text table element that indicates whether the data is true or not
	 */
	public String getPresent();
	/**
	 * This property's value indicates whether the ECU has returned a present bit set in the diagnostic trouble code [DTC] status.
	 * @param pPresent the text table element that indicates whether the data is true or not
	 */
	public void setPresent(String pPresent);

	
	/**
	 * This property's value indicates whether the secondary OBD component is emission relevant.
	 * @param pSecondaryObdComponent the text table element that indicates whether the secondary OBD component is emission relevant or not
	 */
	public void setSecondaryObdComponent(String pSecondaryObdComponent);

	/**
	 * This property's value indicates whether the secondary OBD component is emission relevant.
	 * @return the text table element that indicates whether the secondary OBD component is emission relevant or not
	 */
	public String getSecondaryObdComponent();

	
	/**
	 * This property's value indicates whether the ECU has a non-requestable secondary OBD component.
	 * @param pSecondaryObdEcu the text table element that indicates whether the ECU has non-requestable secondary OBD component or not
	 */
	public void setSecondaryObdEcu(String pSecondaryObdEcu);

	/**
	 * This property's value indicates whether the ECU has a non-requestable secondary OBD component.
	 * @return the text table element that indicates whether the ECU has non-requestable secondary OBD component or not
	 */
	public String getSecondaryObdEcu();
				

	/**
	 * This property's value indicates whether the ECU is OBD Master [ECU that turns on Malfunction Indicator Light - MIL].
	 * @param pPrimaryObdEcuMilMaster the text table element that indicates whether the ECU is OBD Master [ECU that turns on Malfunction Indicator Light - MIL] or not
	 */
	public void setPrimaryObdEcuMilMaster(String pPrimaryObdEcuMilMaster);

	/**
	 * This property's value indicates whether the ECU is OBD Master [ECU that turns on Malfunction Indicator Light - MIL].
	 * @return the text table element that indicates whether the ECU is OBD Master [ECU that turns on Malfunction Indicator Light - MIL] or not
	 */
	public String getPrimaryObdEcuMilMaster();
				

	/**
	 * This property's value indicates whether the ECU is primary OBD ECU and it is not OBD Master [ECU that turns on Malfunction Indicator Light - MIL].
	 * @param pPrimaryObdEcuNoMilMaster the text table element that indicates whether the ECU is primary OBD ECU and it is not OBD Master [ECU that turns on Malfunction Indicator Light - MIL] or not
	 */
	public void setPrimaryObdEcuNoMilMaster(String pPrimaryObdEcuNoMilMaster);

	/**
	 * This property's value indicates whether the ECU is primary OBD ECU and it is not OBD Master [ECU that turns on Malfunction Indicator Light - MIL].
	 * @return the text table element that indicates whether the ECU is primary OBD ECU and it is not OBD Master [ECU that turns on Malfunction Indicator Light - MIL] or not
	 */
	public String getPrimaryObdEcuNoMilMaster();

	
	/**
	 * This property's value indicates whether the ECU transmits Emission related OBD fault codes.
	 * @param pFullFunctionalCodeClear the text table element that indicates whether the ECU transmits Emission related OBD fault codes or not
	 */
	public void setFullFunctionalCodeClear(String pFullFunctionalCodeClear);

	/**
	 * This property's value indicates whether the ECU transmits Emission related OBD fault codes.
	 * @return the text table element that indicates whether the ECU transmits Emission related OBD fault codes or not
	 */
	public String getFullFunctionalCodeClear();


	/**
	 * This property's value is the checksum for the configuration part of the VW variant coded software/data identifier.
	 * @param pConfigurationHash the checksum for the configuration part
	 */
	public void setConfigurationHash(byte[] pConfigurationHash);

	/**
	 * This property's value is the checksum for the configuration part of the VW variant coded software/data identifier.
	 * @return the checksum for the configuration part
	 */
	public byte[] getConfigurationHash();
	

	/**
	 * This property's value is the checksum for the programming part of the VW variant coded software/data identifier.
	 * @param pProgrammingHash the checksum for the programming part
	 */
	public void setProgrammingHash(byte[] pProgrammingHash);

	
	/**
	 * This property's value is the checksum for the programming part of the VW variant coded software/data identifier.
	 * @return the checksum for the programming part
	 */
	public byte[] getProgrammingHash();
	

	/**
	 * This property's value is the identification of the VW application data set within the VW variant coded software/data identifier.
	 * @param pDataSetIdentification the identification of the VW application data set
	 */
	public void setVWApplicationDataSetIdentification(byte[] pDataSetIdentification);

	/**
	 * This property's value is the identification of the VW application data set within the VW variant coded software/data identifier.
	 * @return the identification of the VW application data set
	 */
	public byte[] getVWApplicationDataSetIdentification();
	

	/**
	 * This property's value is the identification of the VW name data set within the VW variant coded software/data identifier.
	 * @param pDataSetName	the identification of the VW name data set
	 */
	public void setVWDataSetName(byte[] pDataSetName);

	/**
	 * This property's value is the identification of the VW name data set within the VW variant coded software/data identifier.
	 * @return	the identification of the VW name data set
	 */
	public byte[] getVWDataSetName();
		

	/**
	 * This property's value is an uppercase hexadecimal string containing the Software Type Number.
	 * @param pSoftwareTypeNumber the hexadecimal string containing the Software Type Number
	 */
	public void setSoftwareTypeNumber(String pSoftwareTypeNumber);

	/**
	 * This property's value is an uppercase hexadecimal string containing the Software Type Number.
	 * @return the hexadecimal string containing the Software Type Number
	 */
	public String getSoftwareTypeNumber();
	
}
