/*
 * Declares the contract of a parsed XML message, a Service42Response that holds a list of target
 * ECUs reachable by diagnostic address. It also groups the constants for reading and checking that
 * message: a class-based enumeration of the two data set download generations, the ECU kinds, the
 * element and attribute names, the fixed attribute values, and the regular expressions that
 * attribute values must match. DataSetDownloadType maps between its names, its ordinals 1 and 2,
 * and its constants.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public interface XmlMsg extends Service42Response {

	/**
	 * Class-based enumeration whose only instances are the two constants; private construction
	 * keeps identity comparison valid.
	 */
	final class DataSetDownloadType implements Comparable<DataSetDownloadType> {
		
		public static final DataSetDownloadType GENERATION_1 = new DataSetDownloadType("GENERATION_1");
		public static final DataSetDownloadType GENERATION_2 = new DataSetDownloadType("GENERATION_2");
		
		/**
		 * Its initializer runs after both constants have been built, since static fields
		 * initialize in declaration order. The constants therefore take 1 and 2 from the default 0
		 * first, and then the counter is reset to 0.
		 */
		private static int nextOrdinal = 0;
		
		/**
		 * Pre-increment makes the first constant 1, not 0.
		 */
		private final int ordinal = ++nextOrdinal;
		
		private final String name;
		
		private DataSetDownloadType(final String pName) {
			this.name = pName;
		}
		
		/**
		 * Must stay below the constants: declared above them, it would capture nulls.
		 */
		static final DataSetDownloadType[] values = new DataSetDownloadType[] {
			GENERATION_1,
			GENERATION_2
		};
		
		public static final List<DataSetDownloadType> VALUES = Collections.unmodifiableList(Arrays.asList(values));
		
		/**
		 * Linear search over VALUES; 1 gives GENERATION_1, 2 gives GENERATION_2, and any other
		 * number, such as 0, throws.
		 */
		public static final DataSetDownloadType valueOf(final int pIntValue) throws IllegalArgumentException {
			
			DataSetDownloadType dataSetDownloadType = null;
			
			final Iterator<DataSetDownloadType> dataSetDownloadTypeIterator = VALUES.iterator();
			while (dataSetDownloadTypeIterator.hasNext()) {
				
				dataSetDownloadType = dataSetDownloadTypeIterator.next();
				if (pIntValue == dataSetDownloadType.ordinal) {
					return dataSetDownloadType;
				}
			}
			throw new IllegalArgumentException("Cannot parse " + pIntValue + " into an element of DataSetDownloadType!");
		}
		
		/**
		 * Exact, case-sensitive match on the name; "generation_1" throws, and a null name fails
		 * with NullPointerException at equals.
		 */
		public static final DataSetDownloadType valueOf(final String pName) throws IllegalArgumentException {
			
			DataSetDownloadType dataSetDownloadType = null;
			
			final Iterator<DataSetDownloadType> dataSetDownloadTypeIterator = VALUES.iterator();
			while (dataSetDownloadTypeIterator.hasNext()) {
				
				dataSetDownloadType = dataSetDownloadTypeIterator.next();
				if (pName.equals(dataSetDownloadType.toString())) {
					return dataSetDownloadType;
				}
			}
			throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of DataSetDownloadType!");
		}

		/**
		 * Orders by ordinal: GENERATION_1 compared with GENERATION_2 gives 1 - 2 = -1.
		 */
		public final int compareTo(final DataSetDownloadType pDataSetDownloadType) {
			
			return this.ordinal - pDataSetDownloadType.ordinal;
		}
		
		public final int intValue() {
			return this.ordinal;
		}
		
		public final String toString() {
			return this.name;
		}
	}

	/**
	 * Type of a target ECU: a normal ECU or a slave behind a master ECU.
	 */
	enum EcuType { ECU, SLAVE }

	abstract class XmlNames {

		public static abstract class Element {

			public static final String MESSAGE                   = "MESSAGE";
			public static final String RESULT                    = "RESULT";
			public static final String RESPONSE                  = "RESPONSE";
			public static final String DATA                      = "DATA";
			public static final String REQUEST_ID                = "REQUEST_ID";
			public static final String PARAMETER_DATA            = "PARAMETER_DATA";
			public static final String INFORMATION               = "INFORMATION";
			public static final String CODE                      = "CODE";
			
		}
		
		public static abstract class Attribute {

			public static final String DTD                       = "DTD";
			public static final String VERSION                   = "VERSION";
			public static final String NAME                      = "NAME";
			public static final String ID                        = "ID";
			public static final String DIAGNOSTIC_ADDRESS        = "DIAGNOSTIC_ADDRESS";
			public static final String DSD_TYPE                  = "DSD_TYPE";
			public static final String FILENAME                  = "FILENAME";
			public static final String SESSIONNAME               = "SESSIONNAME";
			public static final String START_ADDRESS             = "START_ADDRESS";
			public static final String PR_IDX                    = "PR_IDX";
			public static final String ZDC_NAME                  = "ZDC_NAME";
			public static final String ZDC_VERSION               = "ZDC_VERSION";
			public static final String LOGIN                     = "LOGIN";
			public static final String LOGIN_IND                 = "LOGIN_IND";
			
		}
	}

	abstract class XmlAttributeValues {

		public static final String MESSAGE_DTD               = "XMLMSG";
		public static final String MESSAGE_VERSION           = "1.1";
		public static final String RESPONSE_NAME             = "GetParametrizeData";
		public static final String RESPONSE_DTD              = "RepairHints";
	}

	String RESPONSE_VERSION_REGEX                          = "[0-9]{0,9}([.][0-9]{0,9}){3}";
	String MINIMUM_VERSION_OF_GENERATION_2_RESPONSE        = "1.4.6.0";
	
	/**
	 * "0x" followed by two to four uppercase hex digits, e.g. "0x1A" or "0x12F4"; "0x1a" does not
	 * match.
	 */
	String DIAGNOSTIC_ADDRESS_REGEX                        = "0x([0-9]|[A-F]){2,4}";
	String DSD_TYPE_REGEX                                  = "(1|2)";

	/**
	 * Up to ten digits, which can exceed LOGIN_MAX_VALUE (2^32 - 1), e.g. 9999999999, so the regex
	 * alone does not keep a value within that bound.
	 */
	String LOGIN_REGEX                                     = "[0-9]{1,10}";
	long   LOGIN_MAX_VALUE                                 = 4294967295L;
	
	/**
	 * One to 24 uppercase hex digits, or the empty string through the ".{0}" branch.
	 */
	String PR_IDX_REGEX                                    = "[0-9A-F]{1,24}|.{0}";

	/**
	 * Application files start with "DA_", carry "72" before two hex digits and end in ".xml".
	 * Bootloader files use "DB_", "71" and ".odx" or ".frf", and session names use "SES_" or
	 * "SESD_" with the same body as bootloader files.
	 */
	String FILE_NAME_REGEX_APPLICATION                     = "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.]xml";
	String FILE_NAME_REGEX_BOOTLOADER                      = "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)";
	String SESSION_NAME_REGEX                              = "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z]{2}([0-9A-Z]{10})?(_[0-9A-Z]{1,80})?";
	/**
	 * Optional "0x" and one to eight hex digits in either case, so at most 32 bits.
	 */
	String START_ADDRESS_REGEX                             = "(0x)?[0-9A-Fa-f]{1,8}";

	Vector<TargetEcu> getTargetEcus();

	TargetEcu getTargetEcuByDiagnosticAddress(final int pDiagnosticAddress);

	void addTargetEcu(final TargetEcu pTargetEcu);

}
