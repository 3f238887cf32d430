/*
 * Gathers the constants needed to read a repair-hint response message. It holds regular
 * expressions that check field text (file names, session names, start addresses, logins,
 * identifiers), the local names of the XML elements, the namespace URIs they belong to, one
 * attribute name and one expected attribute value. There are no methods and no mutable state, and
 * every value is a compile-time constant. The regexes carry no anchors, so they describe a whole
 * value only when used with String.matches or Matcher.matches, which require the entire input to
 * match.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.ia;

import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;

/**
 * Every field declared here is implicitly public, static and final, and the nested classes are
 * implicitly public and static. A class that implements this interface or Service42Response can
 * therefore use the constants without qualifying them.
 */
public interface ProcessRepairHintResponse extends Service42Response {
	/**
	 * Application file name: "DA_", 3 or 4 uppercase hex digits, "_72" plus 2 hex digits, then 3-,
	 * 4- and 2-character uppercase alphanumeric blocks, each after an underscore, where the last
	 * block may also contain '-'. An optional 10-character block and an optional "_" suffix of 1
	 * to 80 characters may follow, then ".xml". For example, "DA_0A1_7201_ABC_1234_X1.xml"
	 * matches, but lowercase hex such as "0a1" does not.
	 */
	public static final String FILE_NAME_REGEX_APPLICATION =
		  "DA_[0-9A-F]{3,4}_72[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.]xml";
	/**
	 * Bootloader file name: the same layout as the application pattern, but it starts with "DB_",
	 * uses "_71" instead of "_72" and must end in ".odx" or ".frf". For example,
	 * "DB_0A1_7101_ABC_1234_X1.frf" matches.
	 */
	public static final String FILE_NAME_REGEX_BOOTLOADER =
		  "DB_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?[.](odx|frf)";
	/**
	 * Session name: "SES" or "SESD", followed by the bootloader layout ("_71" block) with no
	 * extension. For example, "SESD_0A1_7101_ABC_1234_X1" matches.
	 */
	public static final String SESSION_NAME_REGEX =
		  "SES(D)?_[0-9A-F]{3,4}_71[0-9A-F]{2}_[0-9A-Z]{3}_[0-9A-Z]{4}_[0-9A-Z\\-]{2}([0-9A-Z\\-]{10})?(_[0-9A-Z]{1,80})?";
	
	/**
	 * Requires the "0x" prefix and then 1 to 8 hex digits in either case, so at most a 32-bit
	 * value. "0x1F" matches; "1F" does not.
	 */
	public static final String START_ADDRESS_DSDG1_REGEX = "0x[0-9A-Fa-f]{1,8}";
	/**
	 * Exactly four characters: "7", then "1" or "2", then two hex digits in either case. "7201"
	 * and "71ab" match; "7301" does not.
	 */
	public static final String START_ADDRESS_DSDG2_REGEX = "7(1|2)[0-9A-Fa-f]{2}";
	/**
	 * Allows up to ten digits, so "9999999999" passes the pattern even though it exceeds
	 * LOGIN_MAX_VALUE. The pattern alone does not bound the numeric value.
	 */
	public static final String LOGIN_REGEX = "[0-9]{1,10}";
	/**
	 * 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. It is too large for an int, so
	 * the field is a long and the literal needs the L suffix.
	 */
	public static final long LOGIN_MAX_VALUE = 4294967295L;
	/**
	 * Because the alternation is not grouped, a whole-string match accepts either 1 to 24
	 * uppercase hex digits or a zero-length string. ".{0}" is what lets an empty value pass.
	 */
	public static final String PR_IDX_REGEX = "[0-9A-F]{1,24}|.{0}";
	/**
	 * The "0x" prefix is optional and 1 to 4 hex digits follow, in either case. "0xF190" and
	 * "f190" both match; "0x" alone does not.
	 */
	public static final String RDI_REGEX = "(0x)?[0-9A-Fa-f]{1,4}";
	/**
	 * Exactly "1" or "2"; any longer string such as "12" fails a whole-string match.
	 */
	public static final String DSD_TYPE_REGEX = "(1|2)";
	/**
	 * Exactly four characters, each a digit or an uppercase A to F. "0019" matches; "001a" fails
	 * because lowercase is not allowed.
	 */
	public static final String DIAGNOSTIC_ADDRESS_REGEX = "([0-9]|[A-F]){4}";

	/**
	 * XML element string identifiers used for parsing
	 */
	public abstract class XmlNames {
		/**
		 * XML element string identifiers used for parsing
		 */
		public abstract static class Element {
			/**
			 * These values are bare XML local names, with no prefix and no namespace. XML names
			 * are case-sensitive, so each string must equal the tag exactly. Some differ from
			 * their constant names, for example PR_IDX holds "PRIDX" and ECU_PART holds "ECUPart".
			 */
			public static final String ENVELOPE = "Envelope";
			public static final String HEADER = "Header";
			public static final String ACTION = "Action";
			public static final String RELATES_TO = "RelatesTo";
			public static final String MESSAGE_ID = "MessageID";
			public static final String TO = "To";
			public static final String BODY = "Body";
			/**
			 * All these names share one flat class, so two constants holding the same text would
			 * be indistinguishable at lookup. Each string here is distinct.
			 */
			public static final String PROCESS_REPAIR_HINT_RESPONSE = "ProcessRepairHintResponse";
			public static final String PROCESS_INFORMATION = "ProcessInformation";
			public static final String TASK = "Task";
			public static final String TYPE = "Type";
			public static final String PARAMETERS = "Parameters";
			public static final String PARAMETER_VALUE = "ParameterValue";
			public static final String PARAMETER_TYPE = "ParameterType";
			public static final String TRUNCATED_REQUEST = "TruncatedRequest";
			public static final String PROCESS_ID = "ProcessID";
			public static final String ID = "ID";
			public static final String ORIGIN = "Origin";
			public static final String SERVICE_42_PROCESS_ID = "Service42ProcessID";
			public static final String TIMESTAMP = "Timestamp";
			public static final String VEHICLE_INFORMATION = "VehicleInformation";
			public static final String VEHICLE = "Vehicle";
			public static final String VEHICLE_IDENTIFIER = "VehicleIdentifier";
			public static final String VIN = "VIN";
			public static final String REPAIR_COUNTER = "RepairCounter";
			/**
			 * Plural and singular names are separate constants, so a list element and each of its
			 * entries are matched under different names, as with DIAGNOSTIC_ADDRESSES and
			 * DIAGNOSTIC_ADDRESS.
			 */
			public static final String DIAGNOSTIC_ADDRESSES = "DiagnosticAddresses";
			public static final String DIAGNOSTIC_ADDRESS = "DiagnosticAddress";
			public static final String RELATED_DIAGNOSTIC_ADDRESSES = "RelatedDiagnosticAddresses";
			public static final String MASTER_RELATED_DIAGNOSTIC_ADDRESS = "MasterRelatedDiagnosticAddress";
			public static final String HW_UPDATE_AMOUNT = "HWUpdateAmount";
			public static final String SW_UPDATE = "SWUpdate";
			public static final String AMOUNT = "Amount";
			public static final String SW_CONFIGURATION_AMOUNTS = "SWConfigurationAmounts";
			public static final String SW_CONFIGURATION_AMOUNT = "SWConfigurationAmount";
			public static final String CONTROL_INFORMATION = "ControlInformation";
			public static final String INDICATION_CODE = "IndicationCode";
			public static final String NEXT_REPAIR_HINT = "NextRepairHint";
			public static final String REPAIR_IDENTIFICATIONS = "RepairIdentifications";
			/**
			 * REPAIR_IDENTIFICATIONS and REPAIR_IDENTIFICATION differ only by the final "s".
			 * Swapping them would match the container where an entry is expected, or the reverse.
			 */
			public static final String REPAIR_IDENTIFICATION = "RepairIdentification";
			public static final String ECU = "ECU";
			public static final String DIAGNOSTIC_INFORMATION = "DiagnosticInformation";
			public static final String TARGET_INFORMATION = "TargetInformation";
			public static final String ECU_PART = "ECUPart";
			public static final String SPARE_PART_REF = "SparePartRef";
			public static final String PART_NUMBER = "PartNumber";
			public static final String HW_PART = "HWPart";
			public static final String HW_VERSION = "HWVersion";
			public static final String SW_VERSION = "SWVersion";
			public static final String INTEGRITY_VALIDATION_DATA = "IntegrityValidationData";
			public static final String LIST_IVD_CONF_DIDS = "ListIvdConfDids";
			public static final String EXTENDED_INFORMATION = "ExtendedInformation";
			public static final String SW_CONFIG_INFORMATION = "SWConfigInformation";
			public static final String PARAMETRIZING_TYPE = "ParametrizingType";
			public static final String PR_IDX = "PRIDX";
			public static final String READ_DATA_IDENTIFIERS = "ReadDataIdentifiers";
			public static final String READ_DATA_IDENTIFIER = "ReadDataIdentifier";
			public static final String IDENTIFIER = "Identifier";
			public static final String VALUE = "Value";
			public static final String CODING_VALUE = "CodingValue";
			public static final String BASE = "Base";
			public static final String SECURITY_ACCESS = "SecurityAccess";
			public static final String REPAIR_TYPE = "RepairType";
			public static final String SOFTWARE_CONFIGURATION = "SoftwareConfiguration";
			public static final String USED_ZDC = "UsedZDC";
			public static final String ZDC_NAME = "ZDCName";
			public static final String ZDC_VERSION = "ZDCVersion";
			public static final String CONFIGURATION_PARAMETER = "ConfigurationParameter";
			public static final String SFD2 = "Sfd2";
			public static final String TOKEN_STRUCTURE = "TokenStructure";
			public static final String SFD2_HASH = "Sfd2Hash";
			public static final String DID_COUNT = "DidCount";
			public static final String DID_LIST = "DidList";
			public static final String PARAMETRIZINGS = "Parametrizings";
			public static final String PARAMETRIZING = "Parametrizing";
			public static final String DA_ORDER_CONTROL = "DAOrderControl";
			public static final String PARAMETRIZING_DATA = "ParametrizingData";
			public static final String START_ADDRESS = "StartAddress";
			public static final String DATA_RECORD_ID = "DataRecordID";
			public static final String FILE_ID = "FileID";
			public static final String FILENAME = "Filename";
			public static final String SESSION_NAME = "SessionName";
			public static final String CONTROL_INFORMATION_CC = "ControlInformationCC";
			public static final String CALIBRATIONS = "Calibrations";
			public static final String CALIBRATION = "Calibration";
			public static final String RDI = "RDI";
			public static final String DATA = "Data";
			public static final String SW_UPDATES = "SWUpdates";
			public static final String FLASHING_CONTENT = "FlashingContent";
			public static final String SOURCE = "Source";
			public static final String SW_UPDATE_TYPE = "SWUpdateType";
			public static final String CODING = "Coding";
			public static final String DATA_CONTAINER = "DataContainer";
			/**
			 * The DSDG1 and DSDG2 lists each have a list name and an entry name, following the
			 * same plural and singular convention as the other collections.
			 */
			public static final String LIST_DSDG1_DATA = "ListDSDG1Data";
			public static final String DSDG1_DATA = "DSDG1Data";
			public static final String DATA_RECORD_VALUE = "DataRecordValue";
			public static final String LIST_DSDG2_DATA = "ListDSDG2Data";
			public static final String DSDG2_DATA = "DSDG2Data";
			public static final String COMPRESSED_DATA = "CompressedData";
			public static final String DATA_STREAM = "DataStream";
			public static final String CONTENT_TYPE = "ContentType";
			public static final String CONTENT_TRANSFER_ENCODING = "ContentTransferEncoding";
			public static final String BYTES_COMPRESSED = "BytesCompressed";
			public static final String BYTES_UNCOMPRESSED = "BytesUncompressed";
			public static final String LIST_CALIBRATION_DATA = "ListCalibrationData";
			public static final String CALIBRATION_DATA = "CalibrationData";
		}
		
		/**
		 * XML namespaces used for parsing
		 */
		public abstract static class NameSpace {
			/**
			 * XML namespaces used for parsing
			 */
			public static final String _PREFIX = "http://xmldefs.volkswagenag.com/";
			/**
			 * XML namespaces used for parsing
			 */
			public static final String RETAIL_ELECTRONICS_REPAIR_SERVICE_V1 = NameSpace._PREFIX + "Retail/ElectronicsRepairService/V1";
			/**
			 * Each URI is _PREFIX concatenated with a literal path. Both operands are constant, so
			 * the result is still a compile-time constant that can appear in annotations and
			 * switch labels. For example, DD_ECU_V1 is _PREFIX followed by "DD/ECU/V1".
			 */
			public static final String DD_BUSINESS_PARTNER_REF_V1 = NameSpace._PREFIX + "DD/BusinessPartner/Ref/V1";
			public static final String DD_ECU_REF_V1 = NameSpace._PREFIX + "DD/ECU/Ref/V1";
			public static final String DD_ECU_V1 = NameSpace._PREFIX + "DD/ECU/V1";
			public static final String DD_SPAREPART_REF_V1 = NameSpace._PREFIX + "DD/SparePart/Ref/V1";
			public static final String DD_USER_REF_V1 = NameSpace._PREFIX + "DD/User/Ref/V1";
			/**
			 * Unlike most neighbouring URIs, this path and DD_BASIC_TYPES and DD_COMMONS have no
			 * version segment. Comparisons against them must use the exact string shown.
			 */
			public static final String DD_VEHICLE = NameSpace._PREFIX + "DD/Vehicle";
			/**
			 * The constant names are used exactly as spelled here. Code that refers to these two
			 * namespaces must use these identifiers.
			 */
			public static final String DD_WARRANTY_EXLCUSION_SIGN_REF_V1 = NameSpace._PREFIX + "DD/WarrantyExclusionSign/Ref/V1";
			public static final String DD_WARRANTY_EXLCUSION_SIGN_V1 = NameSpace._PREFIX + "DD/WarrantyExclusionSign/V1";
			public static final String DD_BASIC_TYPES = NameSpace._PREFIX + "DD/BasicTypes";
			public static final String DD_COMMONS = NameSpace._PREFIX + "DD/Commons";
		}
		
		/**
		 * XML attributes used for parsing
		 */
		public abstract static class Attribute {
			/**
			 * XML attributes used for parsing
			 */
			public static final String MIME_CODE = "mimeCode";
		}
	}
	
	/**
	 * XML expected attribute values
	 */
	public abstract class XmlAttributeValues {
		/**
		 * XML expected attribute values
		 */
		public static final String MESSAGE_DTD = "IA-XML";
	}
}
