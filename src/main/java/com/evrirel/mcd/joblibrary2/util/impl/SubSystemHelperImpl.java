/*
 * Looks up the text table element that identifies one subsystem within a diagnostic service's
 * request parameter, then writes that element's long name into the parameter as its value. Two
 * static tables keyed by the same service short names feed two lookup strategies. One strategy
 * adds a numeric base data identifier to a subsystem id and asks the text table helper for the
 * element whose coded value equals the sum. The other builds a short name from the subsystem long
 * name plus a per-service suffix and scans every element of the parameter. Both strategies return
 * false on any miss or MCDException, and true only after the value has been set.
 */
package com.evrirel.mcd.joblibrary2.util.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.Conversions;
import com.evrirel.mcd.joblibrary2.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.McdTextTableHelper;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.logging.Logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link SubSystemHelper}.
 */
public class SubSystemHelperImpl implements SubSystemHelper
{

  /** base data identifiers of subsystem identification (shortnames of services) */
  protected static final Map<String, Integer> subSystemIdentificationBaseDataIdentifiers = new HashMap<String, Integer>();

  /**
   * Fills the base identifier table once at class load; a service short name absent here makes
   * findAndSetMatchingTextTableElementWithSubSystemId return false without touching the parameter.
   */
  static
  {
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSysteName",
        SubSystemHelper.BASE_DATA_IDENTIFIER_SYSTEM_NAME);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe",
        SubSystemHelper.BASE_DATA_IDENTIFIER_SPARE_PART_NUMBER);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveHardwNumbe",
        SubSystemHelper.BASE_DATA_IDENTIFIER_HARDWARE_NUMBER);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe",
        SubSystemHelper.BASE_DATA_IDENTIFIER_APPLICATION_SOFTWARE_VERSION_NUMBER);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe",
        SubSystemHelper.BASE_DATA_IDENTIFIER_HARDWARE_VERSION_NUMBER);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe",
        SubSystemHelper.BASE_DATA_IDENTIFIER_SERIAL_NUMBER);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveCodinValue",
        SubSystemHelper.BASE_DATA_IDENTIFIER_CODING_VALUES);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin",
        SubSystemHelper.BASE_DATA_IDENTIFIER_VW_SLAVE_FAZIT_STRING);
    // The write service shares the coding values identifier with its read counterpart, so both
    // resolve to the same subsystem data identifier.
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_WriteDataByIdentVWSlaveCodinValue",
        SubSystemHelper.BASE_DATA_IDENTIFIER_CODING_VALUES);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveProgrHash",
        SubSystemHelper.BASE_DATA_IDENTIFIER_PROGRAMMING_HASH);
    subSystemIdentificationBaseDataIdentifiers.put("DiagnServi_ReadDataByIdentVWSlaveConfiHash",
        SubSystemHelper.BASE_DATA_IDENTIFIER_CONFIGURATION_HASH);
  }

  /** suffixes to subsystem names of subsystem identification */
  protected static final Map<String, String> subSystemIdentificationSuffixes = new HashMap<String, String>();

  /**
   * Holds the same service short names as the base identifier table; only
   * findAndSetMatchingTextTableElementWithSubSystemLongName reads it, so a new service needs an
   * entry here as well as above for both strategies to support it.
   */
  static
  {
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSysteName", "_System_Name");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe", "_Spare_Part_Number");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveHardwNumbe", "_Hardware_Number");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe",
        "_Application_Software_Version_Number");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe",
        "_Hardware_Version_Number");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe", "_Serial_Number");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveCodinValue", "_Coding_Values");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin", "_VW_Slave_FAZIT_string");
    // The write service uses the same suffix as its read counterpart, so both match the same text
    // table element names.
    subSystemIdentificationSuffixes.put("DiagnServi_WriteDataByIdentVWSlaveCodinValue", "_Coding_Values");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveProgrHash", "_Programming_hash");
    subSystemIdentificationSuffixes.put("DiagnServi_ReadDataByIdentVWSlaveConfiHash", "_Configuration_hash");
  }

  /** The logger to be used by this SubSystemHelperImpl. */
  protected Logger logger = null;

  /** the TextTableHelper used by this SubSystemHelperImpl. */
  protected McdTextTableHelper textTableHelper = null;

  /**
   * Creates a new instance of SubSystemHelperImpl.
   * 
   * @param pLogger
   *          the logger to be used by this SubSystemHelperImpl
   * @param pTextTableHelper
   *          the TextTableHelper to be used by this SubSystemHelperImpl
   */
  public SubSystemHelperImpl(final Logger pLogger, final McdTextTableHelper pTextTableHelper)
  {
    // Both collaborators are used unchecked by the lookup methods, so null for either leads to a
    // NullPointerException on the first call.
    this.logger = pLogger;
    this.textTableHelper = pTextTableHelper;
  }

  /** {@inheritDoc} */
  public boolean findAndSetMatchingTextTableElementWithSubSystemId(final String pServiceShortName,
      final MCDRequestParameter pRequestParameter, final int pSubSystemId)
  {
    // The lookup runs in three steps: map the service to a base identifier, add the subsystem id,
    // then find the text table element whose uint32 coded value equals that sum.
    Integer baseDataIdentifierAsInteger = null;

    int baseDataIdentifier = 0;

    String subSystemShortName = null;

    int expectedDataIdentifier = 0;
    MCDTextTableElement textTableElement = null;
    String vtOfTextTableElement = null;

    MCDValue value_tableKey = null;

    // determine base data identifier
    baseDataIdentifierAsInteger = subSystemIdentificationBaseDataIdentifiers.get(pServiceShortName);
    // An unknown service short name ends the lookup here, so no text table access happens.
    if (baseDataIdentifierAsInteger == null)
    {
      // no base data identifier for pServiceShortName; cannot determine matching text
      // table element
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.debug("No base data identifier found for " + pServiceShortName + "!");
      }
      return false;
    }
    // Unboxing is safe because the null case returned above. The expected identifier is base plus
    // subsystem id; for example, a base of 0x1000 and an id of 0x05 give 0x1005, which the debug
    // lines print in upper-case hex.
    baseDataIdentifier = baseDataIdentifierAsInteger;

    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.debug("Base data identifier for " + pServiceShortName + " is: 0x"
          + Integer.toHexString(baseDataIdentifier).toUpperCase());
    }

    // determine expected data identifier for pSubSystemId
    expectedDataIdentifier = baseDataIdentifier + pSubSystemId;

    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.debug("Expected data identifier for subsystem id 0x" + Integer.toHexString(pSubSystemId).toUpperCase()
          + " is: 0x" + Integer.toHexString(expectedDataIdentifier).toUpperCase());
    }

    // search matching text table element
    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.debug("Searching matching text table element for data identifier 0x"
          + Integer.toHexString(expectedDataIdentifier).toUpperCase() + "...");
    }
    try
    {
      // The helper is asked for an exact coded-value match; a null result means no element carries
      // that identifier.
      textTableElement = this.textTableHelper.getTextTableElementOfParameterByCodedValueUint32(pRequestParameter,
          expectedDataIdentifier);

      if (textTableElement == null)
      {
        return false;
      }

      // The long name is what gets written to the parameter later, not the coded value used to
      // find it.
      vtOfTextTableElement = textTableElement.getLongName();
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.debug("... found matching text table element: " + vtOfTextTableElement);
      }
    }
    catch (MCDException mcde)
    {
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.error("Error locating matching text table element for " + subSystemShortName);
        this.logger.logThrowable(mcde);
      }
      return false;
    }

    // set text table element value as String to request parameter
    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.error("Setting \"" + vtOfTextTableElement + "\" to request parameter.");
    }
    try
    {
      // A fresh value is created from the parameter itself, filled with the element's long name as
      // a string, and then assigned. Any MCDException in these three calls yields false, and the
      // parameter may keep its previous value.
      value_tableKey = pRequestParameter.createValue();
      value_tableKey.setValueAsString(vtOfTextTableElement);
      pRequestParameter.setValue(value_tableKey);

    }
    catch (MCDException mcde)
    {
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.error("Error setting TABLE-KEY to request parameter!");
        this.logger.logThrowable(mcde);
      }
      return false;
    }

    // True is returned only when both the lookup and the assignment succeeded.
    return true;
  }

  /** {@inheritDoc} */
  public boolean findAndSetMatchingTextTableElementWithSubSystemLongName(final String pServiceShortName,
      final MCDRequestParameter pRequestParameter, final String pSubSystemLongName)
  {
    // Matches by name rather than by number: the subsystem long name, minus a trailing " Sub", is
    // converted to a short name, and each element's long name is converted the same way and
    // compared.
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

    // determine VT suffix based on service shortname
    vtSuffixLongName = subSystemIdentificationSuffixes.get(pServiceShortName);
    // With no suffix for the service, no candidate name can be built, so the method gives up
    // before the subsystem name is examined.
    if (vtSuffixLongName == null)
    {
      // no VT suffix for pServiceShortName; cannot determine matching text
      // table element
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.debug("No VT suffix found for " + pServiceShortName + "!");
      }
      return false;
    }

    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.debug("VT suffix for " + pServiceShortName + " is: " + vtSuffixLongName);
    }

    // strip " Sub" suffix from pSubSystemLongName, if suffix exists
    if (pSubSystemLongName.endsWith(" Sub"))
    {
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.debug("Stripping suffix \" Sub\" from sub system name.");
      }
      // Removes exactly the four characters " Sub" from the end, so "Motor Sub" becomes "Motor". A
      // name that only contains "Sub" elsewhere is left unchanged.
      subSystemLongName = pSubSystemLongName.substring(0, pSubSystemLongName.length() - " Sub".length());
    }
    else
    {
      subSystemLongName = pSubSystemLongName;
    }
    // Both the subsystem name and the suffix pass through the same longName2ShortName conversion
    // as the element names below, so all comparisons are between short names. The concatenation of
    // the two is one candidate, and the bare subsystem short name is the other.
    subSystemShortName = Conversions.longName2ShortName("", subSystemLongName);

    // convert VT suffix to shortname
    vtSuffixShortName = Conversions.longName2ShortName("", vtSuffixLongName);

    // e. g. MotorElectronics_System_Name
    vtConcatenatedAsShortName = subSystemShortName + vtSuffixShortName;

    // search matching text table element
    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.debug("Searching matching text table element for \"" + subSystemLongName + "[" + vtSuffixLongName
          + "]\" ( " + subSystemShortName + "[" + vtSuffixShortName + "] )...");
    }
    try
    {
      // Every element of the parameter is fetched and walked by index, from 0 to getCount() minus
      // 1. An empty table skips the loop and ends in the no-match return.
      textTableElements = this.textTableHelper.getTextTableElementsOfParameter(pRequestParameter);

      numberOfTextTableElements = textTableElements.getCount();

      for (long i = 0; i < numberOfTextTableElements; i++)
      {
        currentTextTableElement = textTableElements.getItemByIndex(i);

        vtOfCurrentTextTableElement = currentTextTableElement.getLongName();
        vtOfCurrentTextTableElementAsShortName = Conversions.longName2ShortName("", vtOfCurrentTextTableElement);

        // Within one element, an exact comparison is tried before a case-insensitive one. The loop
        // stops at the first element that matches either way, so an earlier element matching only
        // case-insensitively wins over a later exact match. After the break,
        // vtOfCurrentTextTableElement holds the matched element's long name.
        if (vtOfCurrentTextTableElementAsShortName.equals(vtConcatenatedAsShortName)
            || vtOfCurrentTextTableElementAsShortName.equals(subSystemShortName))
        {
          // match!
          if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
          {
            this.logger.debug("... found matching text table element: " + vtOfCurrentTextTableElement);
          }
          foundMatch = true;
          break;
        }
        else if (vtOfCurrentTextTableElementAsShortName.equalsIgnoreCase(vtConcatenatedAsShortName)
            || vtOfCurrentTextTableElementAsShortName.equalsIgnoreCase(subSystemShortName))
        {
          // match, ignoring case!
          if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
          {
            this.logger.debug("... found (case-insensitively) matching text table element: "
                + vtOfCurrentTextTableElement);
          }
          foundMatch = true;
          break;
        }
      }
    }
    catch (MCDException mcde)
    {
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.error("Error locating matching text table element for " + subSystemShortName);
        this.logger.logThrowable(mcde);
      }
      return false;
    }

    // Reaching here without a match means either the loop ran to the end or no elements existed;
    // the parameter is left untouched.
    if (!foundMatch)
    {
      // no match
      return false;
    }

    // set text table element value as String to request parameter
    if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
    {
      this.logger.error("Setting \"" + vtOfCurrentTextTableElement + "\" to request parameter.");
    }
    try
    {
      // This uses the same create, fill and set sequence as the id-based method, writing the
      // original long name of the matched element rather than its converted short name.
      value_tableKey = pRequestParameter.createValue();
      value_tableKey.setValueAsString(vtOfCurrentTextTableElement);
      pRequestParameter.setValue(value_tableKey);

    }
    catch (MCDException mcde)
    {
      if (this.logger.getLogLevel().compareTo(LogLevel.DEBUG) >= 0)
      {
        this.logger.error("Error setting TABLE-KEY to request parameter!");
        this.logger.logThrowable(mcde);
      }
      return false;
    }

    // True only when a matching element was found and its long name was set on the parameter.
    return true;
  }

}
