/*
 * Declares the methods a job implementation must provide: progress, info text, runtime text and
 * revision. It also nests two fixed sets of constants written in the typesafe-enum style,
 * JobStatus result codes and ProtocolStack descriptions. Each constant is a single instance made
 * through a private constructor, listed in a private array and exposed as the unmodifiable VALUES
 * list, which the valueOf lookups scan in order. Equality is object identity, while ordering
 * compares the integer codes. Lookups by string match the full toString text rather than the bare
 * constant name, and throw IllegalArgumentException when nothing matches.
 */
package com.evrirel.mcd.joblibrary2.jobs;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public interface AbstractJob {

   /**
    * The integer codes skip 15 to 17, 22 and 25 to 110, so intValue is a code and not a position
    * in VALUES.
    */
   public static class JobStatus implements Comparable {

      public final static JobStatus NO_ERROR = new JobStatus( 0, "NO_ERROR" );
      public final static JobStatus EXCEPTION_CAUGHT = new JobStatus( 1, "EXCEPTION_CAUGHT" );
      public final static JobStatus ERROR = new JobStatus( 2, "ERROR" );
      public final static JobStatus NO_RESPONSE_FROM_TARGET_LOCATION = new JobStatus( 3,
            "NO_RESPONSE_FROM_TARGET_LOCATION" );
      public final static JobStatus UNFULFILLED_PRECONDITIONS = new JobStatus( 4, "UNFULFILLED_PRECONDITIONS" );
      public final static JobStatus FORMAT_IDENTIFIER_MISMATCH = new JobStatus( 5, "FORMAT_IDENTIFIER_MISMATCH" );
      public final static JobStatus INVALID_MAX_NUMBER_OF_BLOCK_LENGTH = new JobStatus( 6,
            "INVALID_MAX_NUMBER_OF_BLOCK_LENGTH" );
      public final static JobStatus REQUEST_PARAMETER_MISMATCH = new JobStatus( 7, "REQUEST_PARAMETER_MISMATCH" );
      public final static JobStatus ERASE_ERROR = new JobStatus( 8, "ERASE_ERROR" );
      public final static JobStatus CHECKSUM_ERROR = new JobStatus( 9, "CHECKSUM_ERROR" );
      public final static JobStatus UNFULFILLED_PROGRAMMING_DEPENDENCIES = new JobStatus( 10,
            "UNFULFILLED_PROGRAMMING_DEPENDENCIES" );
      public final static JobStatus BLOCK_SEQUENCE_COUNTER_MISMATCH = new JobStatus( 11,
            "BLOCK_SEQUENCE_COUNTER_MISMATCH" );
      public final static JobStatus NEGATIVE_RESPONSE = new JobStatus( 12, "NEGATIVE_RESPONSE" );
      public final static JobStatus SECURITY_ACCESS_FAILED = new JobStatus( 13, "SECURITY_ACCESS_FAILED" );
      public final static JobStatus ERROR_WRITING_FINGERPRINT = new JobStatus( 14, "ERROR_WRITING_FINGERPRINT" );

      public final static JobStatus COMMUNICATION_DISTURBED = new JobStatus( 18, "COMMUNICATION_DISTURBED" );
      public final static JobStatus WRONG_UBATT_DETECTED = new JobStatus( 19, "WRONG_UBATT_DETECTED" );
      public final static JobStatus EXCEEDED_NUMBER_OF_REPETITIONS = new JobStatus( 20, "EXCEEDED_NUMBER_OF_REPETITIONS" );
      public final static JobStatus INCONSISTENT_OWN_IDENTS = new JobStatus( 21, "INCONSISTENT_OWN_IDENTS" );
      public final static JobStatus COMMUNICATION_TO_VCI_LOST_OR_DISTURBED = new JobStatus( 23,
            "COMMUNICATION_TO_VCI_LOST_OR_DISTURBED" );
      public final static JobStatus JOB_STARTED_WITH_NULL_ARGUMENTS = new JobStatus( 24,
            "JOB_STARTED_WITH_NULL_ARGUMENTS" );

      public final static JobStatus ERROR_DATABASE_NO_DATA = new JobStatus( 111, "ERROR_DATABASE_NO_DATA" );
      /**
       * The stored name has an ERROR_ prefix that the field name lacks, so valueOf needs the text
       * ERROR_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE (112).
       */
      public final static JobStatus LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE = new JobStatus(
            112, "ERROR_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE" );
      public final static JobStatus ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS = new JobStatus( 113,
            "ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS" );

      /**
       * This array must stay below the constants it lists, because static fields initialise in
       * text order and an earlier array would hold nulls. Its order, ascending by code, is the
       * order that VALUES returns and valueOf scans, and a new constant left out of it cannot be
       * found by valueOf.
       */
      private final static JobStatus[] values = { NO_ERROR, EXCEPTION_CAUGHT, ERROR, NO_RESPONSE_FROM_TARGET_LOCATION,
            UNFULFILLED_PRECONDITIONS, FORMAT_IDENTIFIER_MISMATCH, INVALID_MAX_NUMBER_OF_BLOCK_LENGTH,
            REQUEST_PARAMETER_MISMATCH, ERASE_ERROR, CHECKSUM_ERROR, UNFULFILLED_PROGRAMMING_DEPENDENCIES,
            BLOCK_SEQUENCE_COUNTER_MISMATCH, NEGATIVE_RESPONSE, SECURITY_ACCESS_FAILED, ERROR_WRITING_FINGERPRINT,
            COMMUNICATION_DISTURBED, WRONG_UBATT_DETECTED, EXCEEDED_NUMBER_OF_REPETITIONS, INCONSISTENT_OWN_IDENTS,
            COMMUNICATION_TO_VCI_LOST_OR_DISTURBED, JOB_STARTED_WITH_NULL_ARGUMENTS, ERROR_DATABASE_NO_DATA,
            LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE,
            ERROR_DATABASE_AMBIGUOUS_DIAGNOSTIC_ADDRESS };

      private final int ordinal;
      private final String name;

      /**
       * Read-only view over the values array; calls to add, remove or set on it throw
       * UnsupportedOperationException.
       */
      public static List VALUES = Collections.unmodifiableList( Arrays.asList( values ) );

      private JobStatus( int pOrdinal, String pName ) throws IllegalArgumentException {
         ordinal = pOrdinal;
         name = pName;
      }

      public final int intValue() {
         return ordinal;
      }

      /**
       * Compares pName with each constant's toString, so "ERROR (2)" returns ERROR while "ERROR"
       * throws, and a null pName throws NullPointerException. Resetting jobStatus to null after
       * each miss makes a scan with no match end at the throw.
       */
      public final static JobStatus valueOf( String pName ) throws IllegalArgumentException {
         JobStatus jobStatus = null;
         for ( final Iterator jobStatusIterator = VALUES.iterator(); jobStatusIterator.hasNext(); ) {
            jobStatus = (JobStatus)jobStatusIterator.next();
            if ( pName.equals( jobStatus.toString() ) ) {
               break;
            }
            jobStatus = null;
         }
         if ( null == jobStatus ) {
            throw new IllegalArgumentException( "Cannot parse '" + pName + "' into an element of " + JobStatus.class.getSimpleName() + "!" );
         }
         return jobStatus;
      }

      /**
       * Produces the text that valueOf parses back, for example NO_RESPONSE_FROM_TARGET_LOCATION
       * (3).
       */
      public final String toString() {
         return name + " (" + ordinal + ")";
      }

      /**
       * Orders by integer code, so ERROR (2) compared with NO_ERROR (0) gives 2. The codes are
       * small, so the subtraction cannot overflow, and a non-JobStatus argument throws
       * ClassCastException from the cast.
       */
      @Override
      public final int compareTo( Object pObject ) {
         return ordinal - ( (JobStatus)pObject ).ordinal;
      }

      /**
       * Identity equality, consistent with hashCode below; it is enough because each constant
       * exists once and the constructor is private.
       */
      @Override
      public final boolean equals( Object pObject ) {
         return super.equals( pObject );
      }

      @Override
      public final int hashCode() {
         return super.hashCode();
      }
   }

   /**
    * Describes a protocol stack by the short name of its protocol and the short names of three of
    * its communication parameters.
    */
   public final static class ProtocolStack implements Comparable {

      /**
       * The IP stack uses the network transmission time and P6 parameter names, where the CAN
       * stacks use the CAN transmission time and P2 names.
       */
      public final static ProtocolStack UDS_ON_CAN = new ProtocolStack( 0, "UDS_ON_CAN", "PR_UDSOnCAN",
            "CP_CanTransmissionTime", "CP_P2Max", "CP_P2Star" );
      public final static ProtocolStack UDS_ON_IP = new ProtocolStack( 2, "UDS_ON_IP", "PR_UDSOnIP",
            "CP_NetworkTransmissionTime", "CP_P6Max", "CP_P6Star" );
      public final static ProtocolStack OBD_ON_CAN = new ProtocolStack( 1, "OBD_ON_CAN", "PR_OBDOnCAN",
            "CP_CanTransmissionTime", "CP_P2Max", "CP_P2Star" );
      /**
       * Has no transmission time parameter, so shortNameOfComParamCanOrNetworkTransmissionTime is
       * null here, and code that reads that field must allow for null.
       */
      public final static ProtocolStack KWP_2000_ON_CAN = new ProtocolStack( 1, "KWP_2000_ON_CAN", "PR_KWP2000OnCAN",
            null, "CP_P2Max", "CP_P2Star" );

      /**
       * Lists the constants in declaration order, not by intValue, and must stay below them; both
       * valueOf methods scan this order and return the first match.
       */
      private final static ProtocolStack[] values = { UDS_ON_CAN, UDS_ON_IP, OBD_ON_CAN, KWP_2000_ON_CAN };

      private final int ordinal;
      private final String name;
      public final String shortNameOfProtocol;
      public final String shortNameOfComParamCanOrNetworkTransmissionTime;
      public final String shortNameOfComParamP2OrP6Max;
      public final String shortNameOfComParamP2OrP6Star;

      public static List VALUES = Collections.unmodifiableList( Arrays.asList( values ) );

      private ProtocolStack( int pOrdinal, String pName, String pShortNameOfProtocol,
            String pShortNameOfComParamCanOrNetworkTransmissionTime, String pShortNameOfComParamP2OrP6Max,
            String pShortNameOfComParamP2OrP6Star ) throws IllegalArgumentException {
         ordinal = pOrdinal;
         name = pName;
         shortNameOfProtocol = pShortNameOfProtocol;
         shortNameOfComParamCanOrNetworkTransmissionTime = pShortNameOfComParamCanOrNetworkTransmissionTime;
         shortNameOfComParamP2OrP6Max = pShortNameOfComParamP2OrP6Max;
         shortNameOfComParamP2OrP6Star = pShortNameOfComParamP2OrP6Star;
      }

      public final int intValue() {
         return ordinal;
      }

      /**
       * Matches the full toString text, such as UDS_ON_IP (PR_UDSOnIP); a bare UDS_ON_IP throws
       * IllegalArgumentException, and a null pName throws NullPointerException.
       */
      public final static ProtocolStack valueOf( String pName ) throws IllegalArgumentException {
         ProtocolStack protocolStack = null;
         for ( final Iterator protocolStackIterator = VALUES.iterator(); protocolStackIterator.hasNext(); ) {
            protocolStack = (ProtocolStack)protocolStackIterator.next();
            if ( pName.equals( protocolStack.toString() ) ) {
               break;
            }
            protocolStack = null;
         }
         if ( null == protocolStack ) {
            throw new IllegalArgumentException( "Cannot parse '" + pName + "' into an element of " + ProtocolStack.class.getSimpleName() + "!" );
         }
         return protocolStack;
      }

      /**
       * Looks up by protocol short name alone, so PR_KWP2000OnCAN returns KWP_2000_ON_CAN; an
       * unknown name throws IllegalArgumentException and null throws NullPointerException.
       */
      public final static ProtocolStack valueOfProtocolShortName( String pShortNameOfProtocol )
            throws IllegalArgumentException {
         ProtocolStack protocolStack = null;
         for ( final Iterator protocolStackIterator = VALUES.iterator(); protocolStackIterator.hasNext(); ) {
            protocolStack = (ProtocolStack)protocolStackIterator.next();
            if ( pShortNameOfProtocol.equals( protocolStack.shortNameOfProtocol ) ) {
               break;
            }
            protocolStack = null;
         }
         if ( null == protocolStack ) {
            throw new IllegalArgumentException( "Cannot parse '" + pShortNameOfProtocol + "' into an element of "
                  + ProtocolStack.class.getSimpleName() + "!" );
         }
         return protocolStack;
      }

      /**
       * Shows the protocol short name rather than the integer code, unlike JobStatus.toString.
       */
      public final String toString() {
         return name + " (" + shortNameOfProtocol + ")";
      }

      /**
       * Orders by intValue, so UDS_ON_IP (2) compared with UDS_ON_CAN (0) gives 2.
       */
      @Override
      public final int compareTo( Object pObject ) {
         return ordinal - ( (ProtocolStack)pObject ).ordinal;
      }

      @Override
      public final boolean equals( Object pObject ) {
         return super.equals( pObject );
      }

      @Override
      public final int hashCode() {
         return super.hashCode();
      }
   }

   public abstract void setJobProgress( long pProgress );

   public abstract void setJobInfo( String pInfo );

   public abstract String getCurrentJobRuntimeAsString();

   public abstract String getRevision();
  
   /**
    * As an interface field this is implicitly public, static and final, and it holds a bare file
    * name with no directory.
    */
   public final static String JOBS_PROPERTY_FILE = "jobs.properties";

}
