package com.evrirel.mcd.joblibrary2.util;

import asam.d.MCDRequestParameter;

/**
 * This is an interface for several valuable methods which is required for Common VW Sub System Information jobs.
 */
public interface SubSystemHelper
{
	/**
	 * Each constant is its own boxed Integer, so compare with equals or intValue, not ==.
	 * Consecutive bases are 0x200 apart, one more than SUBSYSTEM_ID_MAX, so adding an ID of at
	 * most 0x1FF stays below the next base: 0x6000 + 0x1FF = 0x61FF.
	 */
	public static final Integer BASE_DATA_IDENTIFIER_CODING_VALUES = new Integer(0x6000);
	public static final Integer BASE_DATA_IDENTIFIER_SPARE_PART_NUMBER = new Integer(0x6200);
	public static final Integer BASE_DATA_IDENTIFIER_APPLICATION_SOFTWARE_VERSION_NUMBER = new Integer(0x6400);
	public static final Integer BASE_DATA_IDENTIFIER_HARDWARE_NUMBER = new Integer(0x6600);
	public static final Integer BASE_DATA_IDENTIFIER_HARDWARE_VERSION_NUMBER = new Integer(0x6800);
	public static final Integer BASE_DATA_IDENTIFIER_SERIAL_NUMBER = new Integer(0x6A00);
	public static final Integer BASE_DATA_IDENTIFIER_SYSTEM_NAME = new Integer(0x6C00);
	public static final Integer BASE_DATA_IDENTIFIER_VW_SLAVE_FAZIT_STRING = new Integer(0x6E00);
	public static final Integer BASE_DATA_IDENTIFIER_PROGRAMMING_HASH = new Integer(0xA800);
	public static final Integer BASE_DATA_IDENTIFIER_CONFIGURATION_HASH = new Integer(0xAA00);
	
	public static final String LONGNAME_SUFFIX_CODING_VALUES = "_Coding_Values";
	public static final String LONGNAME_SUFFIX_SPARE_PART_NUMBER = "_Spare_Part_Number";
	public static final String LONGNAME_SUFFIX_APPLICATION_SOFTWARE_VERSION_NUMBER = "_Application_Software_Version_Number";
	public static final String LONGNAME_SUFFIX_HARDWARE_NUMBER = "_Hardware_Number";
	public static final String LONGNAME_SUFFIX_HARDWARE_VERSION_NUMBER = "_Hardware_Version_Number";
	public static final String LONGNAME_SUFFIX_SERIAL_NUMBER = "_Serial_Number";
	public static final String LONGNAME_SUFFIX_SYSTEM_NAME = "_System_Name";
	public static final String LONGNAME_SUFFIX_VW_SLAVE_FAZIT_STRING = "_VW_Slave_FAZIT_string";
	public static final String LONGNAME_SUFFIX_PROGRAMMING_HASH = "_Programming_hash";
	public static final String LONGNAME_SUFFIX_CONFIGURATION_HASH = "_Configuration_hash";
	
	/**
	 * Appended to the system name of a conflicting slave, as setSystemNameInternal describes.
	 */
	public static final String LONGNAME_SUFFIX_CONFLICTING_SUB_SYSTEM_NAME = " Sub";
	
	public static final String SLAVE_NOT_PRESENT = "Slave Not Present";
	public static final String SLAVE_UNKNOWN = "unknown Slave";
	public static final String SLAVE_NOT_CODED = "Slave Not Coded";

	public static final int SUBSYSTEM_ID_MAX = 0x1FF;
	public static final int SEGMENT_NUMBER_MAX = 0x0F;
	/**
	 * -1 lies outside 0..SEGMENT_NUMBER_MAX and marks that no segment number is known.
	 */
	public static final int SEGMENT_NUMBER_UNKNOWN = -1;

	/**
	 * 0xFFFF lies above SUBSYSTEM_ID_MAX, so it cannot be mistaken for a real ID.
	 */
	public static final int SUBSYSTEM_ID_NOT_CODED = 0xFFFF;
	public static final int SUBSYSTEM_ID_NOT_PRESENT = 0x0000;

	/**
	 * NOT_SUPPORTED is for a DID the system does not support. NOT_AVAILABLE is for a DID that is
	 * supported but whose fetch failed or came back incomplete.
	 */
	final public static String NOT_SUPPORTED_MESSAGE = "NOT_SUPPORTED"; 
	final public static String NOT_AVAILABLE_MESSAGE = "NOT_AVAILABLE"; 

	/**
	 * This method finds and sets a text table element with the given ID.
	 * 
	 * @param pTextTableName the table name
	 * @param pRequestParameter the request parameter
	 * @param pSubSystemId the sub system ID
	 * @return true of successful, false otherwise
	 */
	public boolean findAndSetMatchingTextTableElementWithSubSystemId(String pTextTableName, MCDRequestParameter pRequestParameter, int pSubSystemId);

	/**
	 * This method finds and sets a text table element with the given sub system long name verifying this using the table of available sub system long names.
	 * 
	 * @param pTextTableName the name of the text table 
	 * @param pRequestParameter the request parameter
	 * @param pSubSystemLongName the sub system long name
	 * @return true on success, false otherwise
	 */
	public boolean findAndSetMatchingTextTableElementWithSubSystemLongName(String pTextTableName, MCDRequestParameter pRequestParameter, String pSubSystemLongName);
}
