/*
 * Resolves, for a diagnostic service that reads or writes subsystem identification data, which
 * text table entry of a request parameter belongs to a given subsystem, and sets that entry's long
 * name as the parameter's value. Two static maps keyed by service short name drive the two
 * lookups: one gives a numeric base data identifier to which the subsystem id is added, the other
 * gives a text suffix that is joined to the subsystem's short name. The McdTextTableHelper
 * supplies the parameter's text table elements, and the Logger receives the debug output. Both
 * public methods return false instead of throwing when the service is unknown, when no entry
 * matches or when an MCDException occurs, and they keep no state between calls.
 */
package com.evrirel.mcd.joblibrary.util.impl;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary.util.Conversions;
import com.evrirel.mcd.joblibrary.util.SubSystemHelper;
import com.evrirel.mcd.joblibrary2.util.dserver.McdTextTableHelper;
import com.evrirel.mcd.joblibrary.util.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is an implementation of the {@link SubSystemHelper} interface.
 * 
 * @see SubSystemHelper
 */
public class SubSystemHelperImpl
            implements SubSystemHelper {
   
   /** Mapping of key = Diagnostic service short name to value = base data identifier. */
   protected static final Map subSystemIdentificationBaseDataIdentifiers = new HashMap();
   /** Mapping of key = Diagnostic service short name to value = common concatenated VT suffix (long name) for use with subsystem short name. */
   protected static final Map subSystemIdentificationSuffixes = new HashMap();
   
   /** Initialization of tables subSystemIdentificationBaseDataIdentifiers and subSystemIdentificationSuffixes. */
   static {
      // Both maps are filled once when the class loads, and this class only reads them afterwards.
      // A service short name that is absent makes either lookup method return false at once.
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveSysteName", BASE_DATA_IDENTIFIER_SYSTEM_NAME);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe", BASE_DATA_IDENTIFIER_SPARE_PART_NUMBER);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveHardwNumbe", BASE_DATA_IDENTIFIER_HARDWARE_NUMBER);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe", BASE_DATA_IDENTIFIER_APPLICATION_SOFTWARE_VERSION_NUMBER);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe", BASE_DATA_IDENTIFIER_HARDWARE_VERSION_NUMBER);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe", BASE_DATA_IDENTIFIER_SERIAL_NUMBER);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveCodinValue", BASE_DATA_IDENTIFIER_CODING_VALUES);
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin", BASE_DATA_IDENTIFIER_VW_SLAVE_FAZIT_STRING);
      // The read and write coding-values services share one base data identifier, so for a given
      // subsystem id both resolve to the same text table entry code.
      subSystemIdentificationBaseDataIdentifiers.put ("DiagnServi_WriteDataByIdentVWSlaveCodinValue", BASE_DATA_IDENTIFIER_CODING_VALUES);
      
      // The suffixes are held as long names, and the long-name lookup converts each one to a short
      // name before joining it to the subsystem short name. Both maps hold the same nine service
      // keys, so the two methods accept the same services.
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveSysteName", "_System_Name");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveSparePartNumbe", "_Spare_Part_Number");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveHardwNumbe", "_Hardware_Number");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveSoftwVersiNumbe", "_Application_Software_Version_Number");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveHardwVersiNumbe", "_Hardware_Version_Number");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveSeriaNumbe", "_Serial_Number");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveCodinValue", "_Coding_Values");
      subSystemIdentificationSuffixes.put ("DiagnServi_ReadDataByIdentVWSlaveFAZITIdentStrin", "_VW_Slave_FAZIT_string");
      subSystemIdentificationSuffixes.put ("DiagnServi_WriteDataByIdentVWSlaveCodinValue", "_Coding_Values");
   }
   
   /**
    * Both fields are set only by the constructor and are used without null checks, so a null
    * logger or text table helper causes a NullPointerException on first use.
    */
   protected Logger logger = null;
   
   protected McdTextTableHelper textTableHelper = null;
   
   /**
    * Creates an instance of  SubSystemHelperImpl.
    * 
    * @param pLogger logger.
    * @param pTextTableHelper helper used to look up text table elements.
    */
   public SubSystemHelperImpl (Logger pLogger, McdTextTableHelper pTextTableHelper) {
      logger = pLogger;
      textTableHelper = pTextTableHelper;
   }
   
   /**
    * Searches and sets the text table element for the subsystem id of the given service.
    * 
    * @param pServiceShortName short name of service request (service id).
    * @param pRequestParameter request parameter in question.
    * @param pSubSystemId the subsystem id whose matching text table element is searched.
    * @return true if the value was set successfully, false otherwise.
    */
   public boolean findAndSetMatchingTextTableElementWithSubSystemId (String pServiceShortName, MCDRequestParameter pRequestParameter,
         short pSubSystemId) {
      Integer baseDataIdentifierAsInteger = null;
      int baseDataIdentifier = 0;
      String subSystemShortName = null;
      int expectedDataIdentifier = 0;
      MCDTextTableElement textTableElement = null;
      String vtOfTextTableElement = null;
      MCDValue value_tableKey = null;
      
      // The map holds raw Integer objects, which is why the cast is needed. A missing service
      // yields null and ends the search before the text table is touched.
      baseDataIdentifierAsInteger = (Integer)subSystemIdentificationBaseDataIdentifiers.get (pServiceShortName);
      if (baseDataIdentifierAsInteger == null) {
         if (logger.getLogLevel () >= 5) {
            logger.debug ("No base data identifier found for " + pServiceShortName + "!");
         }
         return (false);
      }
      
      baseDataIdentifier = baseDataIdentifierAsInteger.intValue ();
      if (logger.getLogLevel () >= 5) {
         logger.debug ("Base data identifier for " + pServiceShortName + " is: 0x" + Integer.toHexString (baseDataIdentifier).toUpperCase ());
      }
      
      // The expected identifier is the base plus the subsystem id. For example, a base of 0x1000
      // with subsystem id 0x0003 would give 0x1003. The short is sign-extended, so an id of 0x8000
      // or above is negative and lowers the result.
      expectedDataIdentifier = baseDataIdentifier + pSubSystemId;
      if (logger.getLogLevel () >= 5) {
         logger.debug ("Expected data identifier for subsystem id 0x"
            + Integer.toHexString (pSubSystemId).toUpperCase () + " is: 0x" + Integer.toHexString (expectedDataIdentifier).toUpperCase ());
      }
      
      if (logger.getLogLevel () >= 5) {
         logger.debug ("Searching matching text table element for data identifier 0x"
            + Integer.toHexString (expectedDataIdentifier).toUpperCase () + "...");
      }
      try {
         // This asks the helper for the element whose coded value is the expected identifier. A
         // null result means no entry carries that code, and the parameter is left unchanged.
         textTableElement = textTableHelper.getTextTableElementOfParameterByCodedValueUint32 (pRequestParameter,
               expectedDataIdentifier);
         if (textTableElement == null) {
            return (false);
         }
         // It is this long name, not the coded value, that is later written to the parameter, so
         // the entry is selected by its text.
         vtOfTextTableElement = textTableElement.getLongName ();
         if (logger.getLogLevel () >= 5) {
            logger.debug ("... found matching text table element: "
               + vtOfTextTableElement);
         }
      }
      catch (MCDException mcde) {
         // Failures are logged only at level 5 or higher. At lower levels the only sign of a
         // failure is the false return.
         if (logger.getLogLevel () >= 5) {
            logger.error ("Error locating matching text table element for " + subSystemShortName);
            logger.logThrowable (mcde);
         }
         return (false);
      }
      
      if (logger.getLogLevel () >= 5) {
         logger.error ("Setting \""
            + vtOfTextTableElement + "\" to request parameter.");
      }
      try {
         // A new value is created from the parameter itself, filled with the element's long name
         // and only then assigned. An MCDException from any of these calls returns false, and if
         // it is thrown before setValue, the parameter keeps its previous value.
         value_tableKey = pRequestParameter.createValue ();
         value_tableKey.setValueAsString (vtOfTextTableElement);
         pRequestParameter.setValue (value_tableKey);
      }
      catch (MCDException mcde) {
         if (logger.getLogLevel () >= 5) {
            logger.error ("Error setting TABLE-KEY to request parameter!");
            logger.logThrowable (mcde);
         }
         return (false);
      }
      
      return (true);
   }
   
   /**
    * Searches and sets the text table element for the subsystem with the given long name of the given service.
    * 
    * @param pServiceShortName short name of service request (service id).
    * @param pRequestParameter request parameter in question.
    * @param pSubSystemLongName the long name of the subsystem whose matching text table element in
    *           {@code pRequestParameter} is searched for.
    * @return true if the value was set successfully, false otherwise.
    */
   public boolean findAndSetMatchingTextTableElementWithSubSystemLongName (String pServiceShortName, MCDRequestParameter pRequestParameter,
         String pSubSystemLongName) {
      String vtSuffixLongName = null;  // long name of common VT suffix for subsystem short name
      String subSystemLongName = null;  // can have a suffix of " Sub" that has to be stripped
      String subSystemShortName = null;
      String vtSuffixShortName = null;
      String vtConcatenatedAsShortName = null;  // shortname is used to compare/find matching text table element
      MCDTextTableElements textTableElements = null;
      long numberOfTextTableElements = 0;
      MCDTextTableElement currentTextTableElement = null;
      String vtOfCurrentTextTableElement = null;
      String vtOfCurrentTextTableElementAsShortName = null;
      boolean foundMatch = false;
      MCDValue value_tableKey = null;
      
      vtSuffixLongName = (String)subSystemIdentificationSuffixes.get (pServiceShortName);
      if (vtSuffixLongName == null) {
         if (logger.getLogLevel () >= 5) {
            logger.debug ("No VT suffix found for " + pServiceShortName + "!");
         }
         return (false);
      }
      if (logger.getLogLevel () >= 5) {
         logger.debug ("VT suffix for " + pServiceShortName + " is: " + vtSuffixLongName);
      }
      
      // pSubSystemLongName must not be null, because endsWith would throw a NullPointerException,
      // which the MCDException handlers do not catch. Only one trailing " Sub" is removed: "Sensor
      // Sub" becomes "Sensor", while "Sensor Sub Sub" becomes "Sensor Sub".
      if (pSubSystemLongName.endsWith (" Sub")) {
         if (logger.getLogLevel () >= 5) {
            logger.debug ("Stripping suffix \" Sub\" from sub system name.");
         }
         subSystemLongName = pSubSystemLongName.substring (0, pSubSystemLongName.length () - " Sub".length ());
      }
      else {
         subSystemLongName = pSubSystemLongName;
      }
      
      // Both parts are converted with an empty first argument and then joined. The candidate is
      // therefore the short form of the subsystem name followed by the short form of the suffix,
      // for example the short forms of "Sensor" and "_System_Name" placed one after the other.
      subSystemShortName = Conversions.longName2ShortName ("", subSystemLongName);
      vtSuffixShortName = Conversions.longName2ShortName ("", vtSuffixLongName);
      vtConcatenatedAsShortName = subSystemShortName + vtSuffixShortName;
      if (logger.getLogLevel () >= 5) {
         logger.debug ("Searching matching text table element for \""
            + subSystemLongName + "[" + vtSuffixLongName + "]\" ( " + subSystemShortName + "[" + vtSuffixShortName + "] )...");
      }
      try {
         // An empty element collection skips the loop, which leads to a false return.
         textTableElements = textTableHelper.getTextTableElementsOfParameter (pRequestParameter);
         numberOfTextTableElements = textTableElements.getCount ();
         for (long i = 0; i < numberOfTextTableElements; i++) {
            currentTextTableElement = textTableElements.getItemByIndex (i);
            vtOfCurrentTextTableElement = currentTextTableElement.getLongName ();
            vtOfCurrentTextTableElementAsShortName = Conversions.longName2ShortName ("", vtOfCurrentTextTableElement);
            // Each element's long name is converted in the same way and compared both with the
            // joined name and with the bare subsystem short name, first exactly and then ignoring
            // case. The loop stops at the first element that matches in either way, so a
            // case-insensitive match on an earlier element wins over an exact match on a later
            // one.
            if (   (vtOfCurrentTextTableElementAsShortName.equals (vtConcatenatedAsShortName))
                || (vtOfCurrentTextTableElementAsShortName.equals (subSystemShortName))) {
               if (logger.getLogLevel () >= 5) {
                  logger.debug ("... found matching text table element: "
                     + vtOfCurrentTextTableElement);
               }
               foundMatch = true;
               break;
            }
            else if (   (vtOfCurrentTextTableElementAsShortName.equalsIgnoreCase (vtConcatenatedAsShortName))
                     || (vtOfCurrentTextTableElementAsShortName.equalsIgnoreCase (subSystemShortName))) {
               if (logger.getLogLevel () >= 5) {
                  logger.debug ("... found (case-insensitively) matching text table element: "
                     + vtOfCurrentTextTableElement);
               }
               foundMatch = true;
               break;
            }
         }
      }
      catch (MCDException mcde) {
         if (logger.getLogLevel () >= 5) {
            logger.error ("Error locating matching text table element for " + subSystemShortName);
            logger.logThrowable (mcde);
         }
         return (false);
      }
      // After the break, vtOfCurrentTextTableElement still holds the matched element's long name,
      // and that is the text written below.
      if (!foundMatch) {
         return (false);
      }
      
      if (logger.getLogLevel () >= 5) {
         logger.error ("Setting \""
            + vtOfCurrentTextTableElement + "\" to request parameter.");
      }
      try {
         // This uses the same three-step value assignment as the id-based method, with the same
         // false return on an MCDException.
         value_tableKey = pRequestParameter.createValue ();
         value_tableKey.setValueAsString (vtOfCurrentTextTableElement);
         pRequestParameter.setValue (value_tableKey);
      }
      catch (MCDException mcde) {
         if (logger.getLogLevel () >= 5) {
            logger.error ("Error setting TABLE-KEY to request parameter!");
            logger.logThrowable (mcde);
         }
         return (false);
      }
      
      return (true);
   }
}
