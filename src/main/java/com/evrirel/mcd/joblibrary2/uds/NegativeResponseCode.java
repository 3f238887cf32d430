/*
 * Maps one-byte codes to readable names in the typesafe-enum style. Each constant's constructor
 * registers it at a fixed slot in three parallel static arrays of names, instances and byte
 * values. The static lookups scan those arrays linearly to turn a name or a byte into its
 * constant, or a byte into its name, and return null when nothing matches. Equality and hashing
 * use the integer value alone.
 */
package com.evrirel.mcd.joblibrary2.uds;

public class NegativeResponseCode {

   /**
    * Holds the byte sign-extended to int, so constants at 0x80 and above are negative:
    * NRC_93_VOLTAGE_TOO_LOW has toValue() -109, not 147.
    */
   private int value = 0;
   private String name = null;

   /**
    * Runs during static initialisation of each constant below. The index must be unique and below
    * COUNT, because a reused index silently overwrites the earlier entry and an index of COUNT or
    * more throws ArrayIndexOutOfBoundsException.
    */
   private NegativeResponseCode( int index, String name, byte value ) {
      this.name = name;
      this.value = value;

      // These writes rely on the three arrays being declared above the constants; static fields
      // initialise in text order, so constants moved higher would find the arrays null and fail
      // with NullPointerException.
      names[index] = name;
      enums[index] = this;
      values[index] = value;
   }

   /**
    * Compares only value, so two instances with the same byte are equal; null gives false, and any
    * argument of another type throws ClassCastException from the cast.
    */
   @Override
   public boolean equals( Object obj ) {
      if ( obj == null )
         return false;

      return value == ( (NegativeResponseCode)obj ).value;
   }

   /**
    * Returns the sign-extended value, which keeps it consistent with equals.
    */
   @Override
   public int hashCode() {
      return value;
   }

   @Override
   public String toString() {
      return name;
   }

   public int toValue() {
      return value;
   }

   /**
    * Equals the number of constants, 40, so every slot in the three arrays is filled; raising it
    * without adding constants would leave slots with a null name, a null instance and byte 0.
    */
   private static final int COUNT = 40;

   private static String[] names = new String[ COUNT ];
   private static NegativeResponseCode[] enums = new NegativeResponseCode[ COUNT ];
   private static byte[] values = new byte[ COUNT ];

   /**
    * Returns a copy of the array, indexed like the constructor's index argument, so callers cannot
    * replace entries in the shared table, though the instances themselves are shared.
    */
   public static NegativeResponseCode[] getEnums() {
      return enums.clone();
   }

   public static String[] getNames() {
      return names.clone();
   }

   // Linear search, since the names and values arrays are not sorted
   private static int indexOfName( String name ) {
      for ( int i = 0; i < COUNT; i++ ) {
         if ( name.equals( names[i] ) )
            return i;
      }
      return -1;
   }

   /**
    * Compares bytes with bytes, so a lookup by (byte)0x93 matches even though that value reads as
    * negative.
    */
   private static int indexOfValue( byte value ) {
      for ( int i = 0; i < COUNT; i++ ) {
         if ( values[i] == value )
            return i;
      }
      return -1;
   }

   /**
    * Returns null for a null or unknown name; matching is exact and case-sensitive, so
    * "invalidKey" gives NRC_35_INVALID_KEY but "InvalidKey" gives null.
    */
   @SuppressWarnings ("null")
   public static NegativeResponseCode toEnum( String name ) {
      if ( name == null )
         return null;

      int pos = indexOfName( name );

      if ( pos >= 0 )
         return enums[pos];

      return null;
   }

   /**
    * Returns null for a byte with no constant, for example (byte)0x15, while 0x78 gives
    * NRC_78_REQUEST_CORRECTLY_RECEIVED_RESPONSE_PENDING.
    */
   @SuppressWarnings ("null")
   public static NegativeResponseCode toEnum( byte value ) {
      int pos = indexOfValue( value );

      if ( pos >= 0 )
         return enums[pos];

      return null;
   }

   /**
    * Does the same lookup as toEnum(byte) but returns the stored name text, so (byte)0x8F gives
    * brakeSwitch(es)NotClosed (Brake Pedal not pressed or not applied), and null comes back when
    * no constant matches.
    */
   @SuppressWarnings ("null")
   public static String getNameByValue( byte value ) {
      int pos = indexOfValue( value );

      if ( pos >= 0 )
         return enums[pos].name;

      return null;
   }

   /**
    * The constants run in ascending byte order from index 0 to 39, and the hex digits in each
    * field name repeat its byte. The name string is what toString, toEnum(String) and
    * getNameByValue use.
    */
   public static final NegativeResponseCode NRC_10_GENERAL_REJECT = new NegativeResponseCode( 0, "generalReject",
         (byte)0x10 );
   public static final NegativeResponseCode NRC_11_SERVICE_NOT_SUPPORTED = new NegativeResponseCode( 1, "serviceNotSupported",
         (byte)0x11 );
   public static final NegativeResponseCode NRC_12_SUBFUNCTION_NOT_SUPPORTED = new NegativeResponseCode( 2,
         "subFunctionNotSupported", (byte)0x12 );
   public static final NegativeResponseCode NRC_13_INCORRECT_MESSAGE_LENGTH_OR_INVALID_FORMAT = new NegativeResponseCode( 3,
         "incorrectMessageLengthOrInvalidFormat", (byte)0x13 );
   public static final NegativeResponseCode NRC_14_RESPONSE_TOO_LONG = new NegativeResponseCode( 4, "responseTooLong",
         (byte)0x14 );
   public static final NegativeResponseCode NRC_21_BUSY_REPEAT_REQUEST = new NegativeResponseCode( 5, "busyRepeatRequest",
         (byte)0x21 );
   public static final NegativeResponseCode NRC_22_CONDITIONS_NOT_CORRECT = new NegativeResponseCode( 6,
         "conditionsNotCorrect", (byte)0x22 );
   public static final NegativeResponseCode NRC_24_REQUEST_SEQUENCE_ERROR = new NegativeResponseCode( 7,
         "requestSequenceError", (byte)0x24 );
   public static final NegativeResponseCode NRC_25_NO_RESPONSE_FROM_SUBNET_COMPONENT = new NegativeResponseCode( 8,
         "noResponseFromSubnetComponent", (byte)0x25 );
   public static final NegativeResponseCode NRC_26_FAILURE_PREVENTS_EXECUTION_OF_REQUESTED_ACTION = new NegativeResponseCode(
         9, "failurePreventsExecutionOfRequestedAction", (byte)0x26 );
   public static final NegativeResponseCode NRC_31_REQUEST_OUT_OF_RANGE = new NegativeResponseCode( 10, "requestOutOfRange",
         (byte)0x31 );
   public static final NegativeResponseCode NRC_33_SECURITY_ACCESS_DENIED = new NegativeResponseCode( 11, "securityAccessDenied",
         (byte)0x33 );
   public static final NegativeResponseCode NRC_35_INVALID_KEY = new NegativeResponseCode( 12, "invalidKey", (byte)0x35 );
   public static final NegativeResponseCode NRC_36_EXCEED_NUMBER_OF_ATTEMPTS = new NegativeResponseCode( 13,
         "exceedNumberOfAttempts", (byte)0x36 );
   public static final NegativeResponseCode NRC_37_REQUIRED_TIME_DELAY_NOT_EXPIRED = new NegativeResponseCode( 14,
         "requiredTimeDelayNotExpired", (byte)0x37 );
   public static final NegativeResponseCode NRC_70_UPLOAD_DOWNLOAD_NOT_ACCEPTED = new NegativeResponseCode( 15,
         "uploadDownloadNotAccepted", (byte)0x70 );
   public static final NegativeResponseCode NRC_71_TRANSFER_DATA_SUSPENDED = new NegativeResponseCode( 16,
         "transferDataSuspended", (byte)0x71 );
   public static final NegativeResponseCode NRC_72_GENERAL_PROGRAMMING_FAILURE = new NegativeResponseCode( 17,
         "generalProgrammingFailure", (byte)0x72 );
   public static final NegativeResponseCode NRC_73_WRONG_BLOCK_SEQUENCE_COUNTER = new NegativeResponseCode( 18,
         "wrongBlockSequenceCounter", (byte)0x73 );
   public static final NegativeResponseCode NRC_78_REQUEST_CORRECTLY_RECEIVED_RESPONSE_PENDING = new NegativeResponseCode( 19,
         "requestCorrectlyReceived-ResponsePending", (byte)0x78 );
   public static final NegativeResponseCode NRC_7E_SUBFUNCTION_NOT_SUPPORTED_IN_ACTIVE_SESSION = new NegativeResponseCode( 20,
         "subFunctionNotSupportedInActiveSession", (byte)0x7E );
   public static final NegativeResponseCode NRC_7F_SERVICE_NOT_SUPPORTED_IN_ACTIVE_SESSION = new NegativeResponseCode( 21,
         "serviceNotSupportedInActiveSession", (byte)0x7F );

   /**
    * From 0x81 on the cast bytes are negative, which matters for toValue and hashCode but not for
    * lookups by byte.
    */
   public static final NegativeResponseCode NRC_81_RPM_TOO_HIGH = new NegativeResponseCode( 22, "rpmTooHigh", (byte)0x81 );
   public static final NegativeResponseCode NRC_82_RPM_TOO_LOW = new NegativeResponseCode( 23, "rpmTooLow", (byte)0x82 );
   public static final NegativeResponseCode NRC_83_ENGINE_IS_RUNNING = new NegativeResponseCode( 24, "engineIsRunning",
         (byte)0x83 );
   public static final NegativeResponseCode NRC_84_ENGINE_IS_NOT_RUNNING = new NegativeResponseCode( 25, "engineIsNotRunning",
         (byte)0x84 );
   public static final NegativeResponseCode NRC_85_ENGINE_RUNTIME_TOO_LOW = new NegativeResponseCode( 26, "engineRunTimeTooLow",
         (byte)0x85 );
   public static final NegativeResponseCode NRC_86_TEMPERATURE_TOO_HIGH = new NegativeResponseCode( 27, "temperatureTooHigh",
         (byte)0x86 );
   public static final NegativeResponseCode NRC_87_TEMPERATURE_TOO_LOW = new NegativeResponseCode( 28, "temperatureTooLow",
         (byte)0x87 );
   public static final NegativeResponseCode NRC_88_VEHICLE_SPEED_TO_HIGH = new NegativeResponseCode( 29, "vehicleSpeedTooHigh",
         (byte)0x88 );
   public static final NegativeResponseCode NRC_89_VEHICLE_SPEED_TOO_LOW = new NegativeResponseCode( 30, "vehicleSpeedTooLow",
         (byte)0x89 );
   public static final NegativeResponseCode NRC_8A_THROTTLE_PEDAL_TOO_HIGH = new NegativeResponseCode( 31,
         "throttle/PedalTooHigh", (byte)0x8A );
   public static final NegativeResponseCode NRC_8B_THROTTLE_PEDAL_TOO_LOW = new NegativeResponseCode( 32,
         "throttle/PedalTooLow", (byte)0x8B );
   public static final NegativeResponseCode NRC_8C_TRANSMISSION_RANGE_NOT_IN_NEUTRAL = new NegativeResponseCode( 33,
         "transmissionRangeNotInNeutral", (byte)0x8C );
   public static final NegativeResponseCode NRC_8D_TRANSMISSION_RANGE_NOT_IN_GEAR = new NegativeResponseCode( 34,
         "transmissionRangeNotInGear", (byte)0x8D );
   public static final NegativeResponseCode NRC_8F_BRAKE_SWITCHES_NOT_CLOSED = new NegativeResponseCode( 35,
         "brakeSwitch(es)NotClosed (Brake Pedal not pressed or not applied)", (byte)0x8F );
   public static final NegativeResponseCode NRC_90_SHIFTER_LEVER_NOT_IN_PARK = new NegativeResponseCode( 36,
         "shifterLeverNotInPark", (byte)0x90 );
   public static final NegativeResponseCode NRC_91_TORQUE_CONVERTER_CLUTCH_LOCKED = new NegativeResponseCode( 37,
         "torqueConverterClutchLocked", (byte)0x91 );
   public static final NegativeResponseCode NRC_92_VOLTAGE_TOO_HIGH = new NegativeResponseCode( 38, "voltageTooHigh",
         (byte)0x92 );
   public static final NegativeResponseCode NRC_93_VOLTAGE_TOO_LOW = new NegativeResponseCode( 39, "voltageTooLow",
         (byte)0x93 );

}
