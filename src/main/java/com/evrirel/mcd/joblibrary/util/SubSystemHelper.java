package com.evrirel.mcd.joblibrary.util;

import asam.d.MCDRequestParameter;

/** This class represents the interface for helpers to handle sub systems.
  */
public interface   SubSystemHelper {

    /**
     * pSubBusId is a short, so values up to SUBSYSTEM_ID_MAX (511) fit. SUBSYSTEM_ID_NOT_CODED
     * (0xFFFF) does not fit and reads as -1 once cast to short.
     */
    public abstract boolean     findAndSetMatchingTextTableElementWithSubSystemId       (String pTextTablePrimitive, MCDRequestParameter pRequestParameter_object_SubBusId, short pSubBusId);

    /**
     * Same shape as the id variant, but keyed by the label string instead of the numeric id.
     */
    public abstract boolean     findAndSetMatchingTextTableElementWithSubSystemLongName (String pTextTablePrimitive, MCDRequestParameter pRequestParameter_object_SubBusId, String pSubBusIdLabel);

    /** The subsystem Id is not coded to any segment
     */
    public static final int     SUBSYSTEM_ID_NOT_CODED                   = 0xFFFF;
    
    /** the subsystem Id does not identify any subsystem (e.g. segment numbers where no modules are assigned)
     */
    public static final int     SUBSYSTEM_ID_NOT_PRESENT                        = 0x0000;

    /** The max. possible number of Subsystem Id
     */
    public static final short   SUBSYSTEM_ID_MAX                    = 511;

    /** The max. possible number of Segments
     */
    public static final short   SEGMENT_NUMBER_MAX                  = 15;

    /** The segment number is unknown
     */
    public static final short   SEGMENT_NUMBER_UNKNOWN              = -1;

    /** This ECU identifier provides the coding values currently used
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_CODING_VALUES                          = new Integer(0x6000);

    /** This ECU identifier provides the spare part number
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_SPARE_PART_NUMBER                      = new Integer(0x6200);

    /** This ECU identifier provides the application software version number
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_APPLICATION_SOFTWARE_VERSION_NUMBER    = new Integer(0x6400);

    /** This ECU identifier provides the hardware number
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_HARDWARE_NUMBER                        = new Integer(0x6600);

    /** This ECU identifier provides the hardware version number
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_HARDWARE_VERSION_NUMBER                = new Integer(0x6800);

    /** This ECU identifier provides the serial number
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_SERIAL_NUMBER                          = new Integer(0x6A00);

    /** This ECU identifier provides the system name
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_SYSTEM_NAME                            = new Integer(0x6C00);

    /** This ECU identifier provides the VW slave FAZIT string
      */
    final   public static   Integer BASE_DATA_IDENTIFIER_VW_SLAVE_FAZIT_STRING                  = new Integer(0x6E00);

    //---handling of non unique SUB-SYSTEM SHORTNAMEs
    final   public static   String  LONGNAME_SUFFIX_CODING_VALUES                               = "_Coding_Values";
    /**
     * Together with _Coding_Values above, there is one suffix for each BASE_DATA_IDENTIFIER_*
     * constant, listed in the same order.
     */
    final   public static   String  LONGNAME_SUFFIX_SPARE_PART_NUMBER                           = "_Spare_Part_Number";
    final   public static   String  LONGNAME_SUFFIX_APPLICATION_SOFTWARE_VERSION_NUMBER         = "_Application_Software_Version_Number";
    final   public static   String  LONGNAME_SUFFIX_HARDWARE_NUMBER                             = "_Hardware_Number";
    final   public static   String  LONGNAME_SUFFIX_HARDWARE_VERSION_NUMBER                     = "_Hardware_Version_Number";
    final   public static   String  LONGNAME_SUFFIX_SERIAL_NUMBER                               = "_Serial_Number";
    final   public static   String  LONGNAME_SUFFIX_SYSTEM_NAME                                 = "_System_Name";
    final   public static   String  LONGNAME_SUFFIX_VW_SLAVE_FAZIT_STRING                       = "_VW_Slave_FAZIT_string";
    /**
     * Starts with a space rather than an underscore like the suffixes above, so appending it to
     * "Door" gives "Door Sub".
     */
    final   public static   String  LONGNAME_SUFFIX_CONFLICTING_SUB_SYSTEM_NAME                 = " Sub";

    final   public static   String  SLAVE_NOT_PRESENT           = "Slave Not Present";

    /**
     * The three slave labels differ in case, since this one starts lower-case; any exact
     * comparison must use them as written.
     */
    final   public static   String  SLAVE_UNKNOWN               = "unknown Slave";

    final   public static   String  SLAVE_NOT_CODED             = "Slave Not Coded";

}
