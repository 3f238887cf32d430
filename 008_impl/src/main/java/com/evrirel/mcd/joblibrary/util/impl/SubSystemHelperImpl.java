package com.evrirel.mcd.joblibrary.util.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary.util.Conversions;
import com.evrirel.mcd.joblibrary.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary.util.dserver.McdTextTableHelper;
import com.evrirel.mcd.joblibrary.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the helping class for matching sub system (gateway) identification results to text table elements.
 */
public class SubSystemHelperImpl implements SubSystemHelper {

	/**
	 * Maps each supported service short name to its base data identifier. The identifier searched
	 * for is this base plus the subsystem id. Only services listed here work with
	 * findAndSetMatchingTextTableElementWithSubSystemId.
	 */
	protected static final Map<String, Integer> subSystemIdentificationBaseDataIdentifiers;
	/**
	 * Maps the same service short names to a long-name suffix that is appended to the subsystem
	 * name. Only services listed here work with
	 * findAndSetMatchingTextTableElementWithSubSystemLongName, so a service added to one map must
	 * also be added to the other if both methods should accept it.
	 */
	protected static final Map<String, String> subSystemIdentificationSuffixes;

	static {
		// Both maps are filled once during class initialization, and the methods below only read
		// them.
		subSystemIdentificationBaseDataIdentifiers = new HashMap<String, Integer>();
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSysteName", Integer.valueOf(BASE_DATA_IDENTIFIER_SYSTEM_NAME));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe", Integer.valueOf(BASE_DATA_IDENTIFIER_SPARE_PART_NUMBER));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveHardwNumbe", Integer.valueOf(BASE_DATA_IDENTIFIER_HARDWARE_NUMBER));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe", Integer.valueOf(BASE_DATA_IDENTIFIER_APPLICATION_SOFTWARE_VERSION_NUMBER));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe", Integer.valueOf(BASE_DATA_IDENTIFIER_HARDWARE_VERSION_NUMBER));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe", Integer.valueOf(BASE_DATA_IDENTIFIER_SERIAL_NUMBER));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveCodinValue", Integer.valueOf(BASE_DATA_IDENTIFIER_CODING_VALUES));
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin", Integer.valueOf(BASE_DATA_IDENTIFIER_VW_SLAVE_FAZIT_STRING));
		// The write service shares the coding values identifier with the read service, so both
		// resolve to the same text table element for a given subsystem.
		subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_WriteDataByIdentVWSlaveCodinValue", Integer.valueOf(BASE_DATA_IDENTIFIER_CODING_VALUES));
		
		subSystemIdentificationSuffixes = new HashMap<String, String>();
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSysteName", "_System_Name");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe", "_Spare_Part_Number");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveHardwNumbe", "_Hardware_Number");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe", "_Application_Software_Version_Number");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe", "_Hardware_Version_Number");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe", "_Serial_Number");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveCodinValue", "_Coding_Values");
		subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin", "_VW_Slave_FAZIT_string");
		// Same suffix as the read coding values service, for the same reason.
		subSystemIdentificationSuffixes.put("DiagnServi_WriteDataByIdentVWSlaveCodinValue", "_Coding_Values");
	}
		
	// -----------------------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------------------

	/*
	 * Logger to use.
	 */
	protected Logger logger = null;

	/**
	 * Text table helper to use.
	 */
	protected McdTextTableHelper textTableHelper = null;

	// -----------------------------------------------------------------------------------
	// Constructors/Initialization/Cleanup
	// -----------------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param pLogger  - The logger to use.
	 */
	public SubSystemHelperImpl(Logger pLogger, McdTextTableHelper pTextTableHelper) {
		// Neither argument is checked. Every method calls logger.getLogLevel() before its first
		// return, and uses textTableHelper for the lookup, so both must be non-null.
		logger = pLogger;
		textTableHelper = pTextTableHelper;
	}

	// -----------------------------------------------------------------------------------
	// Public API
	// -----------------------------------------------------------------------------------

	/**
	 * Tries to find a matching text table element for the given subsystem id according to the given service short name and sets it to the given request parameter of a MCD request job.
	 * 
	 * @param  pServiceShortName  - The (short) name of the MCD.D service, such as "DiagnServi_ReadDataByIdentVWSlaveSysteName".
	 * @param  pRequestParameter  - The request parameter of a MCD.D request job to set the TABLE-KEY too. This <b>MUST</b> have <b>xsi:type="TABLE-KEY"></b>!
	 * @param  pSubSystemId  - The subsystem id for which to retrieve the according text table element and set it to the given request parameter.
	 * @return  True if a matching text table element was found and set to the given request parameter, otherwise false.
	 */
	public boolean findAndSetMatchingTextTableElementWithSubSystemId(String pServiceShortName, MCDRequestParameter pRequestParameter, int pSubSystemId) {

		Integer baseDataIdentifierAsInteger = null;
		int baseDataIdentifier = 0;
		String subSystemShortName = null;
		int expectedDataIdentifier = 0;
		MCDTextTableElement textTableElement = null;
		String vtOfTextTableElement = null;
		MCDValue value_tableKey = null;

		// An unknown service returns false before the request parameter is touched.
		baseDataIdentifierAsInteger = subSystemIdentificationBaseDataIdentifiers.get(pServiceShortName);
		if(null == baseDataIdentifierAsInteger) {
			// Log strings are built only when the level compares at or above DEBUG, which saves
			// the concatenation otherwise.
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.debug("No base data identifier found for " + pServiceShortName + "!");
			}
			return false;
		}
		baseDataIdentifier = baseDataIdentifierAsInteger.intValue();
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
			logger.debug("Base data identifier for " + pServiceShortName + " is: 0x" + Integer.toHexString(baseDataIdentifier).toUpperCase());
		
		// Plain int addition with no range check. For example, a base of 0x100 with subsystem id
		// 0x05 gives 0x105. A negative id lowers the result, and a large one wraps around.
		expectedDataIdentifier = baseDataIdentifier + pSubSystemId;
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
			logger.debug("Expected data identifier for subsystem id 0x" + Integer.toHexString(pSubSystemId).toUpperCase() + " is: 0x" + Integer.toHexString(expectedDataIdentifier).toUpperCase());
			
			logger.debug("Searching matching text table element for data identifier 0x" + Integer.toHexString(expectedDataIdentifier).toUpperCase() + "...");
		}
		
		try {
			// A null result means no element has this coded value. The method then returns false
			// and the parameter keeps its previous value.
			textTableElement = textTableHelper.getTextTableElementOfParameterByCodedValueUint32(pRequestParameter, expectedDataIdentifier);
			if(null == textTableElement) {
				return false;
			}
			// The element's long name, not its coded value, is what is later written as the
			// TABLE-KEY string.
			vtOfTextTableElement = textTableElement.getLongName();
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
				logger.debug("... found matching text table element: " + vtOfTextTableElement);
			
		}catch (MCDException mcde) {
			// Lookup errors are logged only at DEBUG level. At other levels the caller sees only
			// the false result.
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error locating matching text table element for " + subSystemShortName);
				logger.logThrowable(mcde);
			}
			return false;
		}
		
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
			logger.error("Setting \"" + vtOfTextTableElement + "\" to request parameter.");
		
		try {
			// The value is created from the parameter itself so that it has the parameter's type.
			// This step is reached only after a matching element was found.
			value_tableKey = pRequestParameter.createValue();
			value_tableKey.setValueAsString(vtOfTextTableElement);
			pRequestParameter.setValue(value_tableKey);
			
		}catch (MCDException mcde) {
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error setting TABLE-KEY to request parameter!");
				logger.logThrowable(mcde);
			}
			return false;
		}
		
		return true;
	}
		
	
	@Override
	/**
	 * Tries to find a matching text table element for the given subsystem name according to the given service short name and sets it to the given request parameter of a MCD request job.
	 * 
	 * @param  pServiceShortName  - The (short) name of the MCD.D service, such as "DiagnServi_ReadDataByIdentVWSlaveSysteName".
	 * @param  pRequestParameter  - The request parameter of a MCD.D request job to set the TABLE-KEY too. This <b>MUST</b> have <b>xsi:type="TABLE-KEY"></b>!
	 * @param  pSubSystemLongName  - The subsystem (long) name for which to retrieve the according text table element and set it to the given request parameter.
	 * @return  True if a matching text table element was found and set to the given request parameter, otherwise false.
	 */
	public boolean findAndSetMatchingTextTableElementWithSubSystemLongName(String pServiceShortName, MCDRequestParameter pRequestParameter, String pSubSystemLongName) {

		String vtSuffixLongName = null;
		String subSystemLongName = null;
		String subSystemShortName = null;
		String vtSuffixShortName = null;
		String vtConcatenatedAsShortName = null;
		MCDTextTableElements textTableElements = null;
		long numberOfTextTableElements = 0;
		MCDTextTableElement currentTextTableElement = null;
		String vtOfCurrentTextTableElement = null;
		String vtOfCurrentTextTableElementAsShortName = null;
		boolean foundMatch = false;
		MCDValue value_tableKey = null;

		// An unknown service returns false before the request parameter is touched.
		vtSuffixLongName = subSystemIdentificationSuffixes.get(pServiceShortName);
		if(null == vtSuffixLongName) {
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.debug("No VT suffix found for " + pServiceShortName + "!");
			}
			return false;
		}
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
			logger.debug("VT suffix for " + pServiceShortName + " is: " + vtSuffixLongName);
		
		// Strip suffix " Sub" from subsystem name (if present) ...
		if(pSubSystemLongName.endsWith(" Sub")) {
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
				logger.debug("Stripping suffix \" Sub\" from sub system name.");
			subSystemLongName = pSubSystemLongName.substring(0, pSubSystemLongName.length() - " Sub".length());
		}else {
			subSystemLongName = pSubSystemLongName;
		}
		
		// Create short names ...
		subSystemShortName = Conversions.longName2ShortName("", subSystemLongName);
		vtSuffixShortName = Conversions.longName2ShortName("", vtSuffixLongName);
		// The two parts are converted separately and then joined. For example, "Door" and
		// "_System_Name" give the short form of "Door" followed by the short form of
		// "_System_Name".
		vtConcatenatedAsShortName = subSystemShortName + vtSuffixShortName;
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
			logger.debug("Searching matching text table element for \"" + subSystemLongName + "[" + vtSuffixLongName + "]\" ( " + subSystemShortName + "[" + vtSuffixShortName + "] )...");
		
		try {
			textTableElements = textTableHelper.getTextTableElementsOfParameter(pRequestParameter);
			numberOfTextTableElements = textTableElements.getCount();
			// Elements are scanned in index order, and the loop stops at the first element that
			// matches either way. Because the exact and case-insensitive checks run on the same
			// element, an earlier case-insensitive match wins over a later exact one.
			for(long i = 0; i < numberOfTextTableElements; i += 1) {
				currentTextTableElement = textTableElements.getItemByIndex(i);
				vtOfCurrentTextTableElement = currentTextTableElement.getLongName();
				// Match either the sub system name with the service suffix appended (vtConcatenatedAsShortName)
				// or the sub system name alone (subSystemShortName) ...
				vtOfCurrentTextTableElementAsShortName = Conversions.longName2ShortName("", vtOfCurrentTextTableElement);
				if(vtOfCurrentTextTableElementAsShortName.equals(vtConcatenatedAsShortName) || vtOfCurrentTextTableElementAsShortName.equals(subSystemShortName)) {
					if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
						logger.debug("... found matching text table element: " + vtOfCurrentTextTableElement);
					foundMatch = true;
					break;
				}else if(vtOfCurrentTextTableElementAsShortName.equalsIgnoreCase(vtConcatenatedAsShortName) || vtOfCurrentTextTableElementAsShortName.equalsIgnoreCase(subSystemShortName)) {	// Handle different case ...
					if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
						logger.debug("... found (case-insensitively) matching text table element: " + vtOfCurrentTextTableElement);
					foundMatch = true;
					break;
				}
			}
		}catch (MCDException mcde) {
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error locating matching text table element for " + subSystemShortName);
				logger.logThrowable(mcde);
			}
			return false;
		}

		// This is also reached when the table has no elements. The parameter is left unchanged.
		if(!foundMatch) {
			return false;
		}
		
		if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) 
			logger.error("Setting \"" + vtOfCurrentTextTableElement + "\" to request parameter.");
		
		try {
			value_tableKey = pRequestParameter.createValue();
			// After the loop breaks, this still holds the long name of the matched element.
			value_tableKey.setValueAsString(vtOfCurrentTextTableElement);
			pRequestParameter.setValue(value_tableKey);
			
		}catch (MCDException mcde) {
			if(logger.getLogLevel().compareTo(Logger.LogLevel.DEBUG) >= 0) {
				logger.error("Error setting TABLE-KEY to request parameter!");
				logger.logThrowable(mcde);
			}
			return false;
		}
		
		return true;
	}
}
