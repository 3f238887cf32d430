/*
 * Defines the model of a parsed parameter-data message: a list of target ECUs searchable by
 * diagnostic address, plus the element names, attribute names, fixed attribute values and
 * validation patterns of its XML form. DataSetDownloadType is a hand-built two-member enumeration
 * whose ordinals 1 and 2 follow declaration order and serve both integer lookup and ordering.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public interface XmlMsg {

  /**
   * XmlMsg generation.
   */
  public final static class DataSetDownloadType implements Comparable {
    /**
     * Creation order fixes the ordinal, so GENERATION_1 gets 1 and GENERATION_2 gets 2. Adding a
     * constant before these shifts every later intValue.
     */
    public static final DataSetDownloadType GENERATION_1 = new DataSetDownloadType("GENERATION_1");

    public static final DataSetDownloadType GENERATION_2 = new DataSetDownloadType("GENERATION_2");

    static final DataSetDownloadType[] values = {
      GENERATION_1,
      GENERATION_2
    };

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values));

    /**
     * Static initializers run in text order, so both constants are built while this is still 0,
     * and only afterwards is it set to 0 again. The private constructor allows no further
     * instances.
     */
    private static int nextOrdinal = 0;
    private final int ordinal = ++nextOrdinal;

    private final String name;

    private DataSetDownloadType(String pName) {
      this.name = pName;
    }

    /**
     * Searches VALUES in order, comparing intValue. For example, 2 yields GENERATION_2, while 0 or
     * 3 throw IllegalArgumentException.
     */
    public final static DataSetDownloadType valueOf(int pIntValue) throws IllegalArgumentException {
      Iterator dataSetDownloadTypeIterator = null;
      DataSetDownloadType dataSetDownloadType = null;
      dataSetDownloadTypeIterator = VALUES.iterator();
      while (dataSetDownloadTypeIterator.hasNext()) {
        dataSetDownloadType = (DataSetDownloadType)dataSetDownloadTypeIterator.next();
        if (pIntValue == dataSetDownloadType.intValue()) {
          return dataSetDownloadType;
        }
      }
      throw new IllegalArgumentException("Cannot parse " + pIntValue + " into an element of DataSetDownloadType!");
    }

    /**
     * Needs an exact, case-sensitive match on the constant name. A null name throws
     * NullPointerException and an unknown one throws IllegalArgumentException.
     */
    public final static DataSetDownloadType valueOf(String pName) throws IllegalArgumentException {
      Iterator dataSetDownloadTypeIterator = null;
      DataSetDownloadType dataSetDownloadType = null;

      dataSetDownloadTypeIterator = VALUES.iterator();
      while (dataSetDownloadTypeIterator.hasNext()) {
        dataSetDownloadType = (DataSetDownloadType)dataSetDownloadTypeIterator.next();
        if (pName.equals(dataSetDownloadType.toString())) {
          return dataSetDownloadType;
        }
      }
      throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of DataSetDownloadType!");
    }

    /**
     * Orders by ordinal, so GENERATION_1 against GENERATION_2 gives 1 - 2 = -1. An argument of any
     * other type throws ClassCastException.
     */
    public final int compareTo(Object pObject) {
      return this.ordinal - ((DataSetDownloadType)pObject).ordinal;
    }

    public final boolean equals(Object pObject) {
      return super.equals(pObject);
    }

    public final int hashCode() {
      return super.hashCode();
    }

    public final int intValue() {
      return ordinal;
    }

    public final String toString() {
      return name;
    }

  }

  public static abstract class XmlNames {
    public static abstract class Element {
      public final static String MESSAGE = "MESSAGE";

      public final static String RESULT = "RESULT";

      public final static String RESPONSE = "RESPONSE";

      public final static String DATA = "DATA";

      public final static String REQUEST_ID = "REQUEST_ID";

      public final static String PARAMETER_DATA = "PARAMETER_DATA";

      public final static String INFORMATION = "INFORMATION";

      public final static String CODE = "CODE";
    }

    public static abstract class Attribute {
      public final static String DTD = "DTD";

      public final static String VERSION = "VERSION";

      public final static String NAME = "NAME";

      public final static String ID = "ID";

      public final static String DIAGNOSTIC_ADDRESS = "DIAGNOSTIC_ADDRESS";

      public final static String DSD_TYPE = "DSD_TYPE";

      public final static String FILENAME = "FILENAME";

      public final static String SESSIONNAME = "SESSIONNAME";

      public final static String START_ADDRESS = "START_ADDRESS";

      public final static String PR_IDX = "PR_IDX";

      public final static String ZDC_NAME = "ZDC_NAME";

      public final static String ZDC_VERSION = "ZDC_VERSION";

      public final static String LOGIN = "LOGIN";

      public final static String LOGIN_IND = "LOGIN_IND";
    }
  }

  public static abstract class XmlAttributeValues {
    public final static String MESSAGE_DTD = "XMLMSG";

    public final static String MESSAGE_VERSION = "1.1";

    public final static String RESPONSE_NAME = "GetParametrizeData";

    public final static String RESPONSE_DTD = "RepairHints";
  }

  /**
   * Matches four dot-separated groups of up to nine digits each, such as 1.4.6.0. Since a group
   * may have zero digits, three bare dots also match.
   */
  public final static String RESPONSE_VERSION_REGEX = "[0-9]{0,9}([.][0-9]{0,9}){3}";

  public final static String MINIMUM_VERSION_OF_GENERATION_2_RESPONSE = "1.4.6.0";

  /**
   * Hex digits must be upper case, with two to four of them: 0x7A matches, but 0x7a and 0x1 do
   * not.
   */
  public final static String DIAGNOSTIC_ADDRESS_REGEX = "0x([0-9]|[A-F]){2,4}";

  /**
   * Accepts exactly 1 or 2, the two intValue results of DataSetDownloadType.
   */
  public final static String DSD_TYPE_REGEX = "(1|2)";

  /**
   * Up to ten digits pass, so 9999999999 matches even though it exceeds LOGIN_MAX_VALUE, which is
   * 2^32 - 1.
   */
  public final static String LOGIN_REGEX = "[0-9]{1,10}";

  public final static long LOGIN_MAX_VALUE = 4294967295L;

  /**
   * Matches one to 24 upper-case hex digits, or an empty value through the zero-length
   * alternative.
   */
  public final static String PR_IDX_REGEX = "[0-9A-F]{1,24}|.{0}";

  public final static String FILE_NAME_REGEX_APPLICATION = "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml";

  /**
   * Uses the same layout as the application pattern, but with the prefix DB_, 71 instead of 72
   * after the second underscore, and the extension odx or frf.
   */
  public final static String FILE_NAME_REGEX_BOOTLOADER = "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)";

  /**
   * Matches SES_ or SESD_ names with the bootloader layout.
   * ParameterDataBootloaderImpl.setSessionName tries both forms.
   */
  public final static String SESSION_NAME_REGEX = "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?";

  /**
   * Allows an optional 0x, then one to eight hex digits of either case, so the value always fits
   * in 32 bits unsigned.
   */
  public final static String START_ADDRESS_REGEX = "(0x)?[0-9A-Fa-f]{1,8}";

  public abstract Vector getTargetEcus();

  public abstract TargetEcu getTargetEcuByDiagnosticAddress(int pDiagnosticAddress);

  public abstract void addTargetEcu(TargetEcu pTargetEcu);

}
