/*
 * Writes indented debug and warning lines that describe MCD diagnostic objects (results,
 * responses, requests, parameters, trouble codes, special data groups and text tables) to the
 * Logger passed to the constructor. Every dump method takes a nesting level, and every indented
 * line goes through getIndentedLogMessage, so a collection logs its count and one header per item
 * at its own level while each item is dumped one level deeper. Dumping recurses from a result to
 * its responses, their parameters, nested child parameters, trouble codes and special data groups.
 * Several methods dereference vendorSpecific directly, so setVendorSpecific must be called before
 * dumping.
 */
package com.evrirel.mcd.joblibrary.util.logging.impl;

import asam.d.MCDAccessKey;
import asam.d.MCDDbDataPrimitive;
import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbFlashChecksum;
import asam.d.MCDDbFlashChecksums;
import asam.d.MCDDbFlashData;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDDbFlashDataBlocks;
import asam.d.MCDDbFlashFilter;
import asam.d.MCDDbFlashFilters;
import asam.d.MCDDbFlashIdent;
import asam.d.MCDDbFlashIdents;
import asam.d.MCDDbFlashJob;
import asam.d.MCDDbFlashSecurities;
import asam.d.MCDDbFlashSecurity;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDbFlashSegments;
import asam.d.MCDDbFlashSession;
import asam.d.MCDDbFlashSessionClass;
import asam.d.MCDDbFlashSessionClasses;
import asam.d.MCDDbFlashSessions;
import asam.d.MCDDbJob;
import asam.d.MCDDbObject;
import asam.d.MCDDbSpecialData;
import asam.d.MCDDbSpecialDataElement;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDParameter;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDResultState;
import asam.d.MCDTextTableElement;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.dserver.DServerVendor;
import com.evrirel.mcd.joblibrary2.util.dserver.VendorSpecific;
import com.evrirel.mcd.joblibrary.util.logging.Logger;
import com.evrirel.mcd.joblibrary.util.logging.McdObjectDumper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class contains methods for dumping certain McdObjects into the logger.
 */
public class McdObjectDumperImpl implements McdObjectDumper {
	
	/**
	 * One indentation unit. getIndentedLogMessage prepends it pLevel times, so level 3 yields six
	 * leading spaces.
	 */
	protected static final String LOG_MESSAGE_INDENTATION = "  ";
	
	/**
	 * Receives every line this class writes. It is set only by the constructor and is used without
	 * a null check, so callers must pass a non-null Logger.
	 */
	private Logger logger = null;
	/**
	 * Vendor helper used for PDU-to-string conversion and for long-name and text-table lookups. It
	 * stays null until setVendorSpecific is called, and the methods that use it dereference it
	 * directly.
	 */
	protected VendorSpecific vendorSpecific = null;
	
	/**
	 * Only the logger is set here. vendorSpecific still has to be supplied through
	 * setVendorSpecific before dumping trouble codes, parameters, requests or responses.
	 */
	public McdObjectDumperImpl(Logger pLogger) {
		this.logger = pLogger;
	}
	
	/**
	 * Runs the diag-com primitive dump first, at the same level. dumpDbJob calls this method, so a
	 * job passes through here, then dumpDbDiagComPrimitive, then dumpDbObject, in that order.
	 */
	public void dumpDbDataPrimitive(MCDDbDataPrimitive pDbDataPrimitive, int pLevel) throws MCDException {
		dumpDbDiagComPrimitive(pDbDataPrimitive, pLevel);
		
		pDbDataPrimitive.getAccessLevel();
		pDbDataPrimitive.getDbSDGs();
		String[] relationTypes = {};
		for (int i=0; i<relationTypes.length; i++) {
			pDbDataPrimitive.getRelatedDataPrimitives(relationTypes[i]);
		}
		pDbDataPrimitive.getRepetitionMode();
	}
	
	/**
	 * Delegates to dumpDbObject first, at the caller's level, and then queries the primitive's own
	 * attributes. The argument is dereferenced directly, so it must be non-null.
	 */
	public void dumpDbDiagComPrimitive(MCDDbDiagComPrimitive pDbDiagComPrimitive, int pLevel) throws MCDException {
		dumpDbObject(pDbDiagComPrimitive, pLevel);
		
		pDbDiagComPrimitive.getDbFunctionalClasses();
		pDbDiagComPrimitive.getDbRequest();
		pDbDiagComPrimitive.getDbResponses();
		pDbDiagComPrimitive.getSemantic();
		pDbDiagComPrimitive.getTransmissionMode();
		pDbDiagComPrimitive.isApiExecutable();
		pDbDiagComPrimitive.isNoOperation();
	}
	
	/**
	 * Null input logs one warning and nothing else. Otherwise the lines come in a fixed order:
	 * object ID if non-blank, short name, hex code, display code, TI if non-blank, DTC text,
	 * level, then optionally the special data groups, all at pLevel.
	 */
	public void dumpDbDiagTroubleCode(MCDDbDiagTroubleCode pMcdDbDiagTroubleCode, int pLevel) throws MCDException {
		String uniqueObjectIdentifier = null;
		String shortName = null;
		long troubleCode = -1;
		String displayTroubleCode = null;
		String ti = null;
		String dtcText = null;
		long level = -1;
		MCDDbSpecialDataGroups dbSpecialDataGroups = null;
		
		if (pMcdDbDiagTroubleCode == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbDiagTroubleCode is null!"));
		} else {
			// Dump unique object identifier
			try {
				uniqueObjectIdentifier = pMcdDbDiagTroubleCode.getUniqueObjectIdentifier();
				// trim() makes a whitespace-only identifier count as blank, and a blank identifier
				// produces no line.
				if (uniqueObjectIdentifier.trim().length() > 0) {
					logger.debug(getIndentedLogMessage(pLevel, "Unique Object ID    : " + uniqueObjectIdentifier));
				}
			} catch(MCDException mcde) {
				// An MCDException with error code 57362 is ignored without output. Any other code
				// logs an unindented debug line plus the throwable. In both cases the dump carries
				// on with the short name.
				if (mcde.getError().getCode() != 57362) {
					logger.debug("Error getting OID of DbDiagTroubleCode!");
					logger.logThrowable(mcde);
				}
			}
			
			// Dump shortname
			shortName = pMcdDbDiagTroubleCode.getShortName();
			logger.debug(getIndentedLogMessage(pLevel, "ShortName           : " + shortName));
			
			// Dump trouble code
			troubleCode = pMcdDbDiagTroubleCode.getTroubleCode(); 
			// Long.toHexString gives lowercase digits without leading zeros, so toUpperCase sets
			// the case of the output. For example, a code of 6699 is logged as 0x1A2B.
			logger.debug(getIndentedLogMessage(pLevel, "TroubleCode         : 0x" + Long.toHexString(troubleCode).toUpperCase()));
			
			// Dump display trouble code
			displayTroubleCode = pMcdDbDiagTroubleCode.getDisplayTroubleCode();
			logger.debug(getIndentedLogMessage(pLevel, "DisplayTroubleCode  : " + displayTroubleCode));
			
			// Dump long name ID of DTC
			ti = vendorSpecific.getLongNameIDOfDbDiagTroubleCode(pMcdDbDiagTroubleCode);
			// The TI comes from the vendor helper, not from the trouble code itself, so
			// vendorSpecific must be set. A null or whitespace-only result is skipped.
			if ((ti != null) && (ti.trim().length()>0)) {
				logger.debug(getIndentedLogMessage(pLevel, "TI                  : " + ti));
			}
			
			// Dump text (long name) of trouble code
			dtcText = pMcdDbDiagTroubleCode.getDTCText();
			logger.debug(getIndentedLogMessage(pLevel, "DTCText             : " + dtcText));
			
			// Dump DTC level
			level = pMcdDbDiagTroubleCode.getLevel();
			logger.debug(getIndentedLogMessage(pLevel, "Level               : " + level));
			
			// Dump DbSDGs
			if (logger.getLogLevel() >= 6) {
				// Special data groups are fetched and dumped only when the logger's level is at
				// least 6. They start at the trouble code's own level rather than one deeper.
				dbSpecialDataGroups = pMcdDbDiagTroubleCode.getDbSDGs();
				dumpDbSpecialDataGroups(dbSpecialDataGroups, pLevel);
			}
		}
	}
	
	/**
	 * Chains to dumpDbObject at the same level before reading the checksum's algorithm, result,
	 * sizes, fill byte and address range. The argument must be non-null.
	 */
	public void dumpDbFlashChecksum(MCDDbFlashChecksum pDbFlashChecksum, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashChecksum, pLevel);

		pDbFlashChecksum.getChecksumAlgorithm();
		MCDValue checksumResult = pDbFlashChecksum.getChecksumResult();
		int dataTypeOfChecksumResult = checksumResult.getDataType();
		String valueOfChecksumResultAsString = null;
		// Data type 3 goes through vendorSpecific.pduValue2String, the same conversion
		// dumpParameter uses for that type. Other types use getValueAsString, so only a type 3
		// checksum result needs the vendor helper here.
		if (dataTypeOfChecksumResult == 3) {
			valueOfChecksumResultAsString = vendorSpecific.pduValue2String(checksumResult);
		} else {
			valueOfChecksumResultAsString = checksumResult.getValueAsString();
		}
		pDbFlashChecksum.getCompressedSize();
		pDbFlashChecksum.getFillByte();
		pDbFlashChecksum.getSourceEndAddress();
		pDbFlashChecksum.getSourceStartAddress();
		pDbFlashChecksum.getUncompressedSize();
	}
	
	/**
	 * Null logs a warning. Otherwise the method logs the count and, for each index from 0 to count
	 * minus one, a header at pLevel and the checksum itself at pLevel+1. A count of zero logs only
	 * the count line.
	 */
	public void dumpDbFlashChecksums(MCDDbFlashChecksums pDbFlashChecksums, int pLevel) throws MCDException {
		long numberOfDbFlashChecksums = 0;
		MCDDbFlashChecksum dbFlashChecksum = null;
		
		if (pDbFlashChecksums == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashChecksums is null!"));
		} else {
			numberOfDbFlashChecksums = pDbFlashChecksums.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashChecksums: " + numberOfDbFlashChecksums));
			// The index is a long because getCount returns long, and the same long is passed to
			// getItemByIndex.
			for (long i=0; i<numberOfDbFlashChecksums; i++) {
				dbFlashChecksum = pDbFlashChecksums.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashChecksum with index " + i));
				dumpDbFlashChecksum(dbFlashChecksum, pLevel+1);
			}
		}
	}
	
	/**
	 * Chains to dumpDbObject at the same level, then reads file name, format and the
	 * encryption/compression value with its type and string form.
	 */
	public void dumpDbFlashData(MCDDbFlashData pDbFlashData, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashData, pLevel);
		
		pDbFlashData.getDataFileName();
		pDbFlashData.getDataFormat();
		MCDValue encryptionCompressionMethod = pDbFlashData.getEncryptionCompressionMethod();
		encryptionCompressionMethod.getDataType();
		encryptionCompressionMethod.getValueAsString();
	}
	
	/**
	 * Chains to dumpDbObject at the same level before reading the block's address offset, type,
	 * data, filters, segments, own idents and special data groups.
	 */
	public void dumpDbFlashDataBlock(MCDDbFlashDataBlock pDbFlashDataBlock, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashDataBlock, pLevel);
		
		pDbFlashDataBlock.getAddressOffset();
		pDbFlashDataBlock.getDataBlockType();
		pDbFlashDataBlock.getDbFlashData();
		pDbFlashDataBlock.getDbFlashFilters();
		pDbFlashDataBlock.getDbFlashSegments();
		pDbFlashDataBlock.getDbOwnIdents();
		pDbFlashDataBlock.getDbSDGs();
	}
	
	/**
	 * Headers stay at pLevel while each block is passed pLevel+1. With pLevel 1, a header gets two
	 * spaces of indentation and the block's own level is two units.
	 */
	public void dumpDbFlashDataBlocks(MCDDbFlashDataBlocks pDbFlashDataBlocks, int pLevel) throws MCDException {
		long numberOfDbFlashDataBlocks = 0;
		MCDDbFlashDataBlock dbFlashDataBlock = null;
		
		if (pDbFlashDataBlocks == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashDataBlocks is null!"));
		} else {
			numberOfDbFlashDataBlocks = pDbFlashDataBlocks.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashDataBlocks: " + numberOfDbFlashDataBlocks));
			// An empty collection leaves the loop without iterations, so only the count line
			// appears.
			for (long i=0; i<numberOfDbFlashDataBlocks; i++) {
				dbFlashDataBlock = pDbFlashDataBlocks.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashDataBlock with index " + i));
				dumpDbFlashDataBlock(dbFlashDataBlock, pLevel+1);
			}
		}
	}
	
	/**
	 * Chains to dumpDbObject at the same level, then reads the filter's start, end and size.
	 */
	public void dumpDbFlashFilter(MCDDbFlashFilter pDbFlashFilter, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashFilter, pLevel);
		
		pDbFlashFilter.getFilterEnd();
		pDbFlashFilter.getFilterSize();
		pDbFlashFilter.getFilterStart();
	}
	
	/**
	 * Same walk as the other flash collections; each filter is handed to dumpDbFlashFilter one
	 * level deeper.
	 */
	public void dumpDbFlashFilters(MCDDbFlashFilters pDbFlashFilters, int pLevel) throws MCDException {
		long numberOfDbFlashFilters = 0;
		MCDDbFlashFilter dbFlashFilter = null;
		
		if (pDbFlashFilters == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashFilters is null!"));
		} else {
			numberOfDbFlashFilters = pDbFlashFilters.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashFilters: " + numberOfDbFlashFilters));
			for (long i=0; i<numberOfDbFlashFilters; i++) {
				dbFlashFilter = pDbFlashFilters.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashFilter with index " + i));
				dumpDbFlashFilter(dbFlashFilter, pLevel+1);
			}
		}
	}
	
	/**
	 * Chains to dumpDbObject at the same level, then reads the ident values and the read and write
	 * ident descriptions.
	 */
	public void dumpDbFlashIdent(MCDDbFlashIdent pDbFlashIdent, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashIdent, pLevel);
		
		pDbFlashIdent.getIdentValues();
		pDbFlashIdent.getReadDbIdentDescription();
		pDbFlashIdent.getWriteDbIdentDescription();
	}
	
	/**
	 * Walks the idents by index; a null collection only logs a warning.
	 */
	public void dumpDbFlashIdents(MCDDbFlashIdents pDbFlashIdents, int pLevel) throws MCDException {
		long numberOfDbFlashIdents = 0;
		MCDDbFlashIdent dbFlashIdent = null;
		
		if (pDbFlashIdents == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashIdents is null!"));
		} else {
			numberOfDbFlashIdents = pDbFlashIdents.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashIdents: " + numberOfDbFlashIdents));
			for (long i=0; i<numberOfDbFlashIdents; i++) {
				dbFlashIdent = pDbFlashIdents.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashIdent with index " + i));
				dumpDbFlashIdent(dbFlashIdent, pLevel+1);
			}
		}
	}
	
	/**
	 * dumpDbJob and the methods it chains to dereference their argument directly, so this null
	 * check is the one point on the flash-job path where null is handled.
	 */
	public void dumpDbFlashJob(MCDDbFlashJob pDbFlashJob, int pLevel) throws MCDException {
		if (pDbFlashJob == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashJob is null!"));
		} else {
			dumpDbJob(pDbFlashJob, pLevel);
		}
	}
	
	/**
	 * Walks the securities by index and dumps each through dumpDbFlashSecurity at pLevel+1.
	 */
	public void dumpDbFlashSecurities(MCDDbFlashSecurities pDbFlashSecurities, int pLevel) throws MCDException {
		long numberOfDbFlashSecurities = 0;
		MCDDbFlashSecurity dbFlashSecurity = null;
		
		if (pDbFlashSecurities == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashSecurities is null!"));
		} else {
			numberOfDbFlashSecurities = pDbFlashSecurities.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashSecurities: " + numberOfDbFlashSecurities));
			for (long i=0; i<numberOfDbFlashSecurities; i++) {
				dbFlashSecurity = pDbFlashSecurities.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashSecurity with index " + i));
				dumpDbFlashSecurity(dbFlashSecurity, pLevel+1);
			}
		}
	}

	/**
	 * Chains to dumpDbObject, then reads four MCDValue attributes together with their data type
	 * and string form. A failure in any of them surfaces as the declared MCDException.
	 */
	public void dumpDbFlashSecurity(MCDDbFlashSecurity pDbFlashSecurity, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashSecurity, pLevel);
		
		MCDValue flashwareChecksum = pDbFlashSecurity.getFlashwareChecksum();
		flashwareChecksum.getDataType();
		flashwareChecksum.getValueAsString();
		MCDValue flashwareSignature = pDbFlashSecurity.getFlashwareSignature();
		flashwareSignature.getDataType();
		flashwareSignature.getValueAsString();
		MCDValue securityMethod = pDbFlashSecurity.getSecurityMethod();
		securityMethod.getDataType();
		securityMethod.getValueAsString();
		MCDValue validity = pDbFlashSecurity.getValidity();
		validity.getDataType();
		validity.getValueAsString();
	}

	/**
	 * Chains to dumpDbObject at the same level, then reads the segment's binary data, sizes and
	 * source address range.
	 */
	public void dumpDbFlashSegment(MCDDbFlashSegment pDbFlashSegment, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashSegment, pLevel);
		
		pDbFlashSegment.getBinaryData();
		pDbFlashSegment.getCompressedSize();
		pDbFlashSegment.getSourceEndAddress();
		pDbFlashSegment.getSourceStartAddress();
		pDbFlashSegment.getUncompressedSize();
	}

	/**
	 * Walks the segments by index; each is passed to dumpDbFlashSegment one level deeper.
	 */
	public void dumpDbFlashSegments(MCDDbFlashSegments pDbFlashSegments, int pLevel) throws MCDException {
		long numberOfDbFlashSegments = 0;
		MCDDbFlashSegment dbFlashSegment = null;
		
		if (pDbFlashSegments == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashSegments is null!"));
		} else {
			numberOfDbFlashSegments = pDbFlashSegments.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashSegments: " + numberOfDbFlashSegments));
			for (long i=0; i<numberOfDbFlashSegments; i++) {
				dbFlashSegment = pDbFlashSegments.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashSegment with index " + i));
				dumpDbFlashSegment(dbFlashSegment, pLevel+1);
			}
		}
	}

	/**
	 * Chains to dumpDbObject at the same level, then queries the session's nested collections,
	 * flash job, flash key and priority.
	 */
	public void dumpDbFlashSession(MCDDbFlashSession pDbFlashSession, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashSession, pLevel);
		
		pDbFlashSession.getChecksums();
		pDbFlashSession.getDbDataBlocks();
		pDbFlashSession.getDbExpectedIdents();
		pDbFlashSession.getDbFlashJob();
		pDbFlashSession.getDbFlashSessionsClasses();
		pDbFlashSession.getDbSDGs();
		pDbFlashSession.getDbSecurities();
		pDbFlashSession.getFlashKey();
		pDbFlashSession.getPriority();
	}

	/**
	 * Walks the sessions by index; each session is dumped at pLevel+1.
	 */
	public void dumpDbFlashSessions(MCDDbFlashSessions pDbFlashSessions, int pLevel) throws MCDException {
		long numberOfDbFlashSessions = 0;
		MCDDbFlashSession dbFlashSession = null;
		
		if (pDbFlashSessions == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashSessions is null!"));
		} else {
			numberOfDbFlashSessions = pDbFlashSessions.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashSessions: " + numberOfDbFlashSessions));
			for (long i=0; i<numberOfDbFlashSessions; i++) {
				dbFlashSession = pDbFlashSessions.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashSession with index " + i));
				dumpDbFlashSession(dbFlashSession, pLevel+1);
			}
		}
	}

	/**
	 * Chains to dumpDbObject, then queries the sessions that belong to this class.
	 */
	public void dumpDbFlashSessionClass(MCDDbFlashSessionClass pDbFlashSessionClass, int pLevel) throws MCDException {
		dumpDbObject(pDbFlashSessionClass, pLevel);
		
		pDbFlashSessionClass.getDbFlashSessions();
	}

	/**
	 * Walks the session classes by index; a null collection logs a warning instead.
	 */
	public void dumpDbFlashSessionClasses(MCDDbFlashSessionClasses pDbFlashSessionClasses, int pLevel) throws MCDException {
		long numberOfDbFlashSessionClasses = 0;
		MCDDbFlashSessionClass dbFlashSessionClass = null;
		
		if (pDbFlashSessionClasses == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbFlashSessionClasses is null!"));
		} else {
			numberOfDbFlashSessionClasses = pDbFlashSessionClasses.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbFlashSessionClasses: " + numberOfDbFlashSessionClasses));
			for (long i=0; i<numberOfDbFlashSessionClasses; i++) {
				dbFlashSessionClass = pDbFlashSessionClasses.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbFlashSessionClass with index " + i));
				dumpDbFlashSessionClass(dbFlashSessionClass, pLevel+1);
			}
		}
	}

	/**
	 * Runs the full data-primitive chain first, then queries the job's version and reduced-result
	 * flag.
	 */
	public void dumpDbJob(MCDDbJob pDbJob, int pLevel) throws MCDException {
		dumpDbDataPrimitive(pDbJob, pLevel);
		
		pDbJob.getVersion();
		pDbJob.isReducedResultEnabled();
	}
	
	/**
	 * Base of the database-object chain: every flash element method and the primitive chain start
	 * here at the caller's level. The argument must be non-null.
	 */
	public void dumpDbObject(MCDDbObject pDbObject, int pLevel) throws MCDException {
		pDbObject.getDescription();
		pDbObject.getDescriptionID();
		pDbObject.getLongName();
		pDbObject.getLongNameID();
		pDbObject.getShortName();
		pDbObject.getUniqueObjectIdentifier();
	}
	
	/**
	 * Dispatches on the runtime type. An element is dumped at the same level and a group one level
	 * deeper. An object that is neither type produces no output.
	 */
	public void dumpDbSpecialData(MCDDbSpecialData pDbSpecialData, int pLevel) throws MCDException {
		MCDDbSpecialDataElement dbSpecialDataElement = null;
		MCDDbSpecialDataGroup dbSpecialDataGroup = null;
		
		if (pDbSpecialData == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialData is null!"));
		} else if (pDbSpecialData instanceof MCDDbSpecialDataElement) {
			dbSpecialDataElement = (MCDDbSpecialDataElement)pDbSpecialData;
			dumpDbSpecialDataElement(dbSpecialDataElement, pLevel);
		} else if (pDbSpecialData instanceof MCDDbSpecialDataGroup) {
			dbSpecialDataGroup = (MCDDbSpecialDataGroup)pDbSpecialData;
			// Starting from dumpDbSpecialDataGroups at level 0: a group's count and item headers
			// are at level 1 and an element's lines at level 2. A nested group's count starts at
			// level 3 because of this extra +1.
			dumpDbSpecialDataGroup(dbSpecialDataGroup, pLevel+1);
		}
	}
	
	/**
	 * Logs semantic information, TI and content without any blank check. Empty strings still
	 * produce their lines, unlike the trimmed checks used for trouble-code fields.
	 */
	public void dumpDbSpecialDataElement(MCDDbSpecialDataElement pDbSpecialDataElement, int pLevel) throws MCDException {
		String semanticInformation = null;
		String ti = null;
		String content = null;
		
		if (pDbSpecialDataElement == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataElement is null!"));
		} else {
			// Dump semantic information
			semanticInformation = pDbSpecialDataElement.getSemanticInformation();
			logger.debug(getIndentedLogMessage(pLevel, "Semantic information: " + semanticInformation));
			
			// Dump TI of content
			ti = pDbSpecialDataElement.getTextID();
			logger.debug(getIndentedLogMessage(pLevel, "TI                  : " + ti));
			
			// Dump content
			content = pDbSpecialDataElement.getContent();
			logger.debug(getIndentedLogMessage(pLevel, "Content             : " + content));
		}
	}
	
	/**
	 * A group is itself a collection of MCDDbSpecialData. Each item may be an element or another
	 * group, so this method and dumpDbSpecialData recurse until only elements remain.
	 */
	public void dumpDbSpecialDataGroup(MCDDbSpecialDataGroup pDbSpecialDataGroup, int pLevel) throws MCDException {
		long numberOfDbSpecialData = -1;
		MCDDbSpecialData dbSpecialData = null;
		
		if (pDbSpecialDataGroup == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataGroup is null!"));
		} else {
			numberOfDbSpecialData = pDbSpecialDataGroup.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbSpecialData: " + numberOfDbSpecialData));
			for (long i=0; i<numberOfDbSpecialData; i++) {
				dbSpecialData = pDbSpecialDataGroup.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbSpecialData with index " + i));
				dumpDbSpecialData(dbSpecialData, pLevel+1);
			}
		}
	}
	
	/**
	 * Null-guarded wrapper that hands the caption to dumpDbObject at the same level.
	 */
	public void dumpDbSpecialDataGroupCaption(MCDDbSpecialDataGroupCaption pDbSpecialDataGroupCaption, int pLevel) throws MCDException {
		if (pDbSpecialDataGroupCaption == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataGroupCaption is null!"));
		} else {
			dumpDbObject(pDbSpecialDataGroupCaption, pLevel);
		}
	}
	
	/**
	 * Entry point for special data groups. Each group is dumped one level below its header, and
	 * its items one level below that.
	 */
	public void dumpDbSpecialDataGroups(MCDDbSpecialDataGroups pDbSpecialDataGroups, int pLevel) throws MCDException {
		long numberOfDbSpecialDataGroups = -1;
		MCDDbSpecialDataGroup dbSpecialDataGroup = null;
		
		if (pDbSpecialDataGroups == null) {
			logger.warn(getIndentedLogMessage(pLevel, "DbSpecialDataGroups is null!"));
		} else {
			numberOfDbSpecialDataGroups = pDbSpecialDataGroups.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of DbSpecialDataGroups: " + numberOfDbSpecialDataGroups));
			for (long i=0; i<numberOfDbSpecialDataGroups; i++) {
				dbSpecialDataGroup = pDbSpecialDataGroups.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping DbSpecialDataGroup with index " + i));
				dumpDbSpecialDataGroup(dbSpecialDataGroup, pLevel+1);
			}
		}
	}

	/**
	 * Handles both request and response parameters. It logs error state (responses only), names,
	 * type, range info, value and unit. It then recurses into child parameters for container
	 * types, into the trouble code for DTCs, and into TI and elements for text tables.
	 */
	public void dumpParameter(MCDParameter pParameter, int pLevel) throws MCDException {
		MCDRequestParameter requestParameter = null;
		MCDResponseParameter responseParameter = null;
		String shortName = null;
		String longName = null;
		String longNameTI = null;
		String description = null;
		int parameterType = -1;
		int valueRangeInfo = -1;
		MCDValue value = null;
		int dataType = -1;
		long valueUint32 = -1;
		String valueAsString = null;
		String unit = null;
		String unitTI = null;
		MCDDbDiagTroubleCode dbDiagTroubleCode = null;
		MCDRequestParameters requestParameters = null;
		MCDResponseParameters responseParameters = null;
		String ti = null;
		MCDTextTableElements textTableElements = null;
		
		if (pParameter == null) {
			logger.warn(getIndentedLogMessage(pLevel, "Parameter is null!"));
		} else {
			// At most one of requestParameter and responseParameter becomes non-null. A parameter
			// that is neither subtype gets no error check and no child dump, because every
			// recursive branch tests these two variables.
			if (pParameter instanceof MCDRequestParameter) {
				requestParameter = (MCDRequestParameter)pParameter;
			} else if (pParameter instanceof MCDResponseParameter) {
				responseParameter = (MCDResponseParameter)pParameter;
			}
			
			if (responseParameter != null) {
				// Only response parameters carry an error. It is logged through logMcdError and
				// the dump then continues with the remaining fields.
				if (responseParameter.hasError()) {
					logger.warn(getIndentedLogMessage(pLevel, "Response parameter has error."));
					MCDError error = responseParameter.getError();
					logger.logMcdError(error);
				} else {
					logger.debug(getIndentedLogMessage(pLevel, "Response parameter has no error."));
				}
			}

			// Dump short name
			shortName = pParameter.getShortName(); // return String
			logger.debug(getIndentedLogMessage(pLevel, "ShortName           : " + shortName));

			// Dump long name, if set
			longName = pParameter.getLongName(); // return String
			// Long name and description appear only when non-blank after trim, whereas the short
			// name is always logged.
			if (longName.trim().length() > 0) {
				logger.debug(getIndentedLogMessage(pLevel, "LongName            : " + longName));
			}

			// Dump description, if set
			description = pParameter.getDescription(); // return String
			if (description.trim().length() > 0) {
				logger.debug(getIndentedLogMessage(pLevel, "Description         : " + description));
			}

			// Dump type of parameter
			parameterType = pParameter.getType();
			// The raw type int is kept because the unit step and the child-parameter switch below
			// both branch on it.
			logger.debug(getIndentedLogMessage(pLevel, "Type of parameter   : " + McdEnumDecoder.decodeMcdDataType(parameterType)));
			
			// Provides the range of the value to be returned, from within the related DbParameter
			try {
				// If this call throws, valueRangeInfo keeps its initial -1. That matches none of
				// the codes tested later, so the value-error handling then takes its generic
				// branches.
				valueRangeInfo = pParameter.getValueRangeInfo();
				logger.debug(getIndentedLogMessage(pLevel, "Range info of value : " + McdEnumDecoder.decodeMcdRangeInfo(valueRangeInfo)));
			} catch(MCDException mcde) {
				logger.warn(getIndentedLogMessage(pLevel, "Error getting range info of value!"));
				// On Siemens servers an MCDError with MCD code 0xD043 and vendor code 0x3000 is returned
				if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (mcde.getError().getCode() == 53315) && (mcde.getError().getVendorCode() == 0x3000)) {
					logger.debug(getIndentedLogMessage(pLevel, "No MCDRangeInfo available due to missing default value."));
				} else {
					logger.logMcdError(mcde.getError());
				}
			}

			// Dump value of parameter
			try {
				value = pParameter.getValue(); // return MCDValue
			} catch (MCDException mcde) {
				logger.warn(getIndentedLogMessage(pLevel, "Error getting value!"));
				// Range info 1542 with either listed error code is treated as a value that is
				// legitimately absent. value then stays null, and the null-value warning further
				// down is suppressed for that same range info.
				if ((valueRangeInfo == 1542) && ((mcde.getError().getCode() == 57366) || (mcde.getError().getCode() == 57362))) {
					logger.debug(getIndentedLogMessage(pLevel, "No value available with RangeInfo="+McdEnumDecoder.decodeMcdRangeInfo(valueRangeInfo)+" due to missing default value."));
				} else if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (valueRangeInfo == 1538) && (mcde.getError().getCode() == 53315)) {
					if ((parameterType == 23) && (mcde.getError().getVendorCode() == 0x3000)) {
						logger.debug(getIndentedLogMessage(pLevel, "Value for parameters of type " + McdEnumDecoder.decodeMcdDataType(23) + " is unavailable with SIDIS."));
					} else if (mcde.getError().getVendorCode() == 0x3046) {
						logger.debug(getIndentedLogMessage(pLevel, "No TABLE-STRUCT available due to unset TABLE-KEY."));
					}
				} else {
					logger.logMcdError(mcde.getError());
				}
			}
			// Under range info 1542 the null case was already explained in the catch above, so no
			// second warning is written. Whenever value is null, the data type, value and unit
			// steps are all skipped.
			if (value == null) {
				if (valueRangeInfo != 1542) {
					logger.warn(getIndentedLogMessage(pLevel, "value is null!"));
				}
			} else {
				// Dump data type of value
				dataType = value.getDataType(); // returns int
				logger.debug(getIndentedLogMessage(pLevel, "MCDDataType of value: " + McdEnumDecoder.decodeMcdDataType(dataType)));
				
				// Dump value
				switch (dataType) {
				case 11:
					valueUint32 = 0;
					try {
						valueUint32 = value.getUint32();
						// The value is logged in decimal and uppercase hex; for example, 255 is
						// logged as "255 (0xFF)".
						logger.debug(getIndentedLogMessage(pLevel, "A_UINT32 value      : " + valueUint32 + " (0x"+Long.toHexString(valueUint32).toUpperCase()+")"));
						// On success this break leaves the switch. On an exception, control goes
						// through the catch and then the break after it, so the default branch is
						// never entered for this type.
						break;
					} catch(MCDException mcde) {
						logger.warn(getIndentedLogMessage(pLevel, "Error getting A_UINT32 value!"));
						// Two vendor-specific failures are logged as a missing default value. One
						// needs range info 1538 and code 57366. The other needs code 53315 with
						// vendor code 0x300C, regardless of range info. Everything else is logged
						// as a full MCDError.
						if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (valueRangeInfo == 1538) && (mcde.getError().getCode() == 57366)) {
							logger.debug(getIndentedLogMessage(pLevel, "No value available due to missing default value."));
						} else if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (mcde.getError().getCode() == 53315) && (mcde.getError().getVendorCode() == 0x300C)) {
							logger.debug(getIndentedLogMessage(pLevel, "No value available due to missing default value."));
						} else {
							logger.logMcdError(mcde.getError());
						}
					}
					break;
				case 255:
					// Do nothing
					break;
				default:
					try {
						// valueAsString is set only on this path and is reused later by the
						// text-table TI lookup. It stays null when the value was null, of type 11
						// or 255, or unreadable.
						if (dataType == 3) {
							valueAsString = vendorSpecific.pduValue2String(value);
						} else {
							valueAsString = value.getValueAsString();
						}
						logger.debug(getIndentedLogMessage(pLevel, "Value as string     : " + valueAsString));
						break;
					} catch(MCDException mcde) {
						// Same two vendor combinations as the unsigned branch, except that here
						// the second one also requires range info 1538. Only non-matching failures
						// log the warning and the MCDError.
						if ((VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (valueRangeInfo == 1538) && (mcde.getError().getCode() == 57366)) ||
							(VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (valueRangeInfo == 1538) && (mcde.getError().getCode() == 53315) && (mcde.getError().getVendorCode() == 0x300C))) {
							logger.debug(getIndentedLogMessage(pLevel, "No value available due to missing default value."));
						} else {
							logger.warn(getIndentedLogMessage(pLevel, "Error getting value as String!"));
							logger.logMcdError(mcde.getError());
						}
					}
				}
				// Dump unit
				if ((parameterType == 1) ||
					(parameterType == 2) ||
					(parameterType == 19) ||
					(parameterType == 3) ||
					(parameterType == 4) ||
					(parameterType == 5) ||
					(parameterType == 6) ||
					(parameterType == 7) ||
					(parameterType == 8) ||
					(parameterType == 9) ||
					(parameterType == 10) ||
					(parameterType == 11) ||
					(parameterType == 12) ||
					(parameterType == 13) ||
					(parameterType == 14) ||
					(parameterType == 18)) {
					try {
						// Units are looked up only for the parameter types listed in the
						// condition. An MCDException with code 57362 leaves unit null without
						// output, and other codes log the throwable.
						unit = pParameter.getUnit();
					} catch(MCDException mcde) {
						if (mcde.getError().getCode() != 57362) {
							logger.logThrowable(mcde);
						}
					}
					// A null unit logs nothing. Otherwise the vendor TI is fetched and shown in
					// parentheses only when non-blank; for example, unit "km/h" with TI "T1" gives
					// "Unit (TI)           : km/h (T1)". A blank unit produces no line.
					if (unit != null) {
						unitTI = vendorSpecific.getLongNameIDOfDbUnitOfParameter(pParameter);
						if (unit.trim().length() > 0) {
							if ((unitTI != null) && (unitTI.trim().length() > 0)) {
								logger.debug(getIndentedLogMessage(pLevel, "Unit (TI)           : " + unit + " (" + unitTI + ")"));
							} else {
								logger.debug(getIndentedLogMessage(pLevel, "Unit                : " + unit));
							}
						}
					}
				}
			}
			
			// Dump contained parameters (if applicable)
			switch (parameterType) {
			// Container types recurse through dumpRequestParameters or dumpResponseParameters at
			// pLevel+1, and those call dumpParameter one level deeper again. Each nesting step
			// therefore indents child parameters by two units.
			case 15: // FIELD
				
				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of FIELD "+shortName+"..."));
				
				if (requestParameter != null) {
					requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
					dumpRequestParameters(requestParameters, pLevel+1);
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			case 16: // MULTIPLEXER

				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of MULTIPLEXER "+shortName+"..."));

				if (requestParameter != null) {
					requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
					dumpRequestParameters(requestParameters, pLevel+1);
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			case 17: // STRUCTURE
				
				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of STRUCTURE "+shortName+"..."));
				
				if (requestParameter != null) {
					// Any MCDException from reading or dumping the request children is caught
					// here, so it does not propagate to the caller. Only the vendor and code
					// combination below writes a log line.
					try {
						requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
						dumpRequestParameters(requestParameters, pLevel+1);
					} catch (MCDException mcde) {
						// Siemens servers have problems with reading the MCDParameters collection
						if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (mcde.getError().getCode() == 53315) && (mcde.getError().getVendorCode() == 0x3046)) {
							logger.debug(
									  getIndentedLogMessage(pLevel, "No MCDParameters collection available for parameter of type ")
									+ McdEnumDecoder.decodeMcdDataType(17) 
									+ " (TABLE-STRUCT) due to unset value for referenced parameter of type " 
									+ McdEnumDecoder.decodeMcdDataType(25) + ".");
						} 
					}
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			// Only response parameters lead to the trouble code; a request parameter of this type
			// writes nothing in this switch. The trouble code is dumped one level deeper, and
			// failing to get it logs a warning, plus the throwable at log level 6 or above.
			case 20: // DTC
				// Also dump the parameters
				if (responseParameter != null) {
					logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of DTC "+shortName+" as DbDtc..."));
					try {
						dbDiagTroubleCode = responseParameter.getDbDTC();
						dumpDbDiagTroubleCode(dbDiagTroubleCode, pLevel+1);
					} catch (MCDException mcde) {
						logger.warn(getIndentedLogMessage(pLevel, "Error getting DbDiagTroubleCode!"));
						if (logger.getLogLevel() >= 6) {
							logger.logThrowable(mcde);
						}
					}
				}
				break;
			case 21: // ENVDATA
				
				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of ENVDATA "+shortName+"..."));
				
				if (requestParameter != null) {
					requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
					dumpRequestParameters(requestParameters, pLevel+1);
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			case 22: // END_OF_PDU

				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of END_OF_PDU "+shortName+"..."));

				if (requestParameter != null) {
					requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
					dumpRequestParameters(requestParameters, pLevel+1);
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			case 23: // TABLE
				
				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of TABLE "+shortName+"..."));
				
				if (requestParameter != null) {
					// Same guarded pattern as the STRUCTURE case, but the debug note is tied to
					// vendor code 0x302A instead of 0x3046.
					try {
						requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
						dumpRequestParameters(requestParameters, pLevel+1);
					} catch (MCDException mcde) {
						// Siemens servers have problems with reading the MCDParameters collection
						if (VendorSpecific.getServerVendor().equals(DServerVendor.SIEMENS) && (mcde.getError().getCode() == 53315) && (mcde.getError().getVendorCode() == 0x302A)) {
							logger.debug(
									  getIndentedLogMessage(pLevel, "No MCDParameters collection available for parameter of type ")
									+ McdEnumDecoder.decodeMcdDataType(23) 
									+ " due to missing default value for referenced parameter of type " 
									+ McdEnumDecoder.decodeMcdDataType(25) + ".");
						} 
					}
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			case 24: // ENVDATADESC
				
				logger.debug(getIndentedLogMessage(pLevel, "Dumping parameters of ENVDATADESC "+shortName+"..."));
				
				if (requestParameter != null) {
					requestParameters = requestParameter.getParameters(); // returns MCDRequestParameters
					dumpRequestParameters(requestParameters, pLevel+1);
				} else if (responseParameter != null) {
					responseParameters = responseParameter.getParameters(); // returns MCDResponseParameters
					dumpResponseParameters(responseParameters, pLevel+1);
				}
				break;
			// Type 18 falls through to the TEXTTABLE handling. The vendor TI lookup receives
			// valueAsString, which may be null as described for the value switch.
			case 18:
			case 25: // TEXTTABLE
				// Also dump the text table elements
				ti = vendorSpecific.getLongNameIDOfTextTableParameterValue(pParameter, valueAsString);
				if ((ti != null) && (ti.trim().length() > 0)) {
					logger.debug(getIndentedLogMessage(pLevel, "TI                  : " + ti));
				}
				// Text table elements are fetched through the vendor helper only at log level 6 or
				// above. They are dumped at the parameter's own level, not one deeper.
				if (logger.getLogLevel() >= 6) {
					textTableElements = vendorSpecific.getTextTableElementsOfParameter(pParameter);
					if (textTableElements != null) {
						dumpTextTableElements(textTableElements, pLevel);
					}
				}
				break;
			case 26: // LENGTHKEY

				logger.warn(getIndentedLogMessage(pLevel, "Dumping of parameters of type LENGTHKEY is not yet implemented!"));

				break;
			default:
				// Do nothing
				break;
			}
		}
	}

	/**
	 * The header line is written before the null check, so a null request still logs "Dumping
	 * request" followed by a warning.
	 */
	public void dumpRequest(MCDRequest pRequest, int pLevel, boolean pIsJobRequest) throws MCDException {
		MCDValue requestPduValue = null;
		int dataType = -1;
		String requestPDU = null;
		MCDRequestParameters requestParameters = null;

		logger.debug(getIndentedLogMessage(pLevel, "Dumping request"));

		if (pRequest == null) {
			logger.warn(getIndentedLogMessage(pLevel, "Request is null!"));
		} else {
			// PDU is not dumped for jobs
			if (!pIsJobRequest) {
				// Dump request PDU
				try {
					// For job requests the PDU step is skipped entirely. For other requests, any
					// Exception from getPDU is caught and logged, which leaves requestPduValue
					// null so the null warning follows.
					requestPduValue = pRequest.getPDU();
				} catch (Exception e) {
					logger.warn(getIndentedLogMessage(pLevel, "Error getting PDU of request!"));
					logger.logThrowable(e);
				}
				if (requestPduValue == null) {
					logger.warn(getIndentedLogMessage(pLevel, "Request PDU is null!"));
				} else {
					dataType = requestPduValue.getDataType(); // returns int
					logger.debug(getIndentedLogMessage(pLevel, "Data type of request PDU: " + McdEnumDecoder.decodeMcdDataType(dataType)));
					// Data type 255 is logged by name only. Any other type is converted to text by
					// vendorSpecific.pduValue2String.
					if (dataType != 255) {
						requestPDU = vendorSpecific.pduValue2String(requestPduValue);
						logger.debug(getIndentedLogMessage(pLevel, "Request PDU             : " + requestPDU));
					}
				}
			}

			// Dump request parameters
			requestParameters = pRequest.getRequestParameters(); // returns MCDRequestParameters
			// Parameters are dumped even for job requests, one level below the request's own
			// lines.
			dumpRequestParameters(requestParameters, pLevel + 1);
		}
	}

	public void dumpRequestParameters(MCDRequestParameters pRequestParameters, int pLevel) throws MCDException {
		long numberOfRequestParameters = 0;
		MCDRequestParameter requestParameter = null;
		
		if (pRequestParameters == null) {
			logger.warn(getIndentedLogMessage(pLevel, "RequestParameters is null!"));
		} else {
			numberOfRequestParameters = pRequestParameters.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of request parameters: " + numberOfRequestParameters));
			for (long i=0; i<numberOfRequestParameters; i++) {
				requestParameter = pRequestParameters.getItemByIndex(i);
				logger.debug(getIndentedLogMessage(pLevel, "Dumping request parameter with index " + i));
				dumpParameter(requestParameter, pLevel+1);
			}
		}
	}

	/**
	 * Lines come in this order: access key, state, names, error, response message (non-job only),
	 * then parameters at pLevel+1.
	 */
	public void dumpResponse(MCDResponse pResponse, int pLevel, boolean pIsJobResponse) throws MCDException {
		MCDAccessKey accessKeyOfLocation = null;
		int responseState = -1;
		String shortName = null;
		String longName = null;
		String description = null;
		MCDError error = null;
		MCDValue responseMessageValue = null;
		int dataType = -1;
		String responseMessage = null;
		MCDResponseParameters responseParameters = null;
		
		if (pResponse == null) {
			logger.warn(getIndentedLogMessage(pLevel, "Response is null!"));
		} else {
			// Dump access key of location
			accessKeyOfLocation = pResponse.getAccessKeyOfLocation(); // returns MCDAccessKey
			// The access key is dereferenced directly, so getAccessKeyOfLocation must return
			// non-null. Its getString form is what gets logged.
			logger.debug(getIndentedLogMessage(pLevel, "AccessKey of location        : " + accessKeyOfLocation.getString()));
			
			// Dump response state
			responseState = pResponse.getState();
			logger.debug(getIndentedLogMessage(pLevel, "Response state               : " + McdEnumDecoder.decodeMcdResponseState(responseState)));
			
			// Dump short name
			shortName = pResponse.getShortName(); // return String
			logger.debug(getIndentedLogMessage(pLevel, "ShortName                    : " + shortName));
			
			// Dump long name, if set
			longName = pResponse.getLongName(); // return String
			if (longName.trim().length() > 0) {
				logger.debug(getIndentedLogMessage(pLevel, "LongName                     : " + longName));
			}
			
			// Dump description, if set
			description = pResponse.getDescription(); // return String
			if (description.trim().length() > 0) {
				logger.debug(getIndentedLogMessage(pLevel, "Description                  : " + description));
			}
			
			// Dump error, if set
			if (pResponse.hasError()) {
				// The error is logged through logMcdError, and the dump still goes on to the
				// message and parameters.
				logger.warn(getIndentedLogMessage(pLevel, "Response has error."));
				error = pResponse.getError(); // returns MCDError
				logger.logMcdError(error);
			} else {
				logger.debug(getIndentedLogMessage(pLevel, "Response has no error."));
			}
			
			// Response message is not dumped for jobs
			if (!pIsJobResponse) {
				// Dump response message
				try {
					// Any MCDException from reading or converting the message is logged at debug
					// level with the throwable. The dump still continues to the response
					// parameters.
					responseMessageValue = pResponse.getResponseMessage();
					if (responseMessageValue == null) {
						logger.warn(getIndentedLogMessage(pLevel, "Response message is null!"));
					} else {
						dataType = responseMessageValue.getDataType(); // returns int
						logger.debug(getIndentedLogMessage(pLevel, "Data type of response message: " + McdEnumDecoder.decodeMcdDataType(dataType)));
						if (dataType != 255) {
							responseMessage = vendorSpecific.pduValue2String(responseMessageValue);
							logger.debug(getIndentedLogMessage(pLevel, "Response message             : " + responseMessage));
						}
					}
				} catch (MCDException mcde) {
					logger.debug(getIndentedLogMessage(pLevel, "Error getting response message!"));
					logger.logThrowable(mcde);
				}
			}
			
			// Dump response parameters
			responseParameters = pResponse.getResponseParameters(); // returns MCDResponseParameters
			dumpResponseParameters(responseParameters, pLevel+1);
		}
	}

	/**
	 * Chooses between two ways of reaching the items. When all names are distinct and there are at
	 * least two parameters, they are dumped in sorted name order through getItemByName; otherwise
	 * they are dumped in index order.
	 */
	public void dumpResponseParameters(MCDResponseParameters pResponseParameters, int pLevel) throws MCDException {
		long numberOfResponseParameters = 0;
		MCDResponseParameter responseParameter = null;
		
		if (pResponseParameters == null) {
			logger.warn(getIndentedLogMessage(pLevel, "ResponseParameters is null!"));
		} else {
			numberOfResponseParameters = pResponseParameters.getCount();
			logger.debug(getIndentedLogMessage(pLevel, "Number of response parameters: " + numberOfResponseParameters));
			
			String[] responseParameterNames = null;
			// For the vendor tested here, the names are collected by reading each item's short
			// name by index. Any other vendor supplies them through getNames.
			if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING)) {
				responseParameterNames = new String[(int)numberOfResponseParameters];
				for (int i=0; i<responseParameterNames.length; i++) {
					responseParameterNames[i] = pResponseParameters.getItemByIndex(i).getShortName();
				}
			} else {
				responseParameterNames = pResponseParameters.getNames();
			}
			
			// Only when the names are distinct the lexical index can be used
			// to access the items
			Set responseParameterNamesSet = new TreeSet(Arrays.asList(responseParameterNames));
			// For names x, x the set size is 1, not 2, so index access is used. An empty
			// collection or a single parameter also always takes the index path.
			if ((responseParameterNamesSet.size() != numberOfResponseParameters) || (numberOfResponseParameters <= 1)) {
				// Do not use names but numerical indices
				for (long i=0; i<numberOfResponseParameters; i++) {
					responseParameter = pResponseParameters.getItemByIndex(i);
					logger.debug(getIndentedLogMessage(pLevel, "Dumping response parameter with index " + i));
					dumpParameter(responseParameter, pLevel+1);
				}
			} else {
				// Names don't have to be unique... but we can consider the lexical index
				Iterator responseParameterNamesIterator = responseParameterNamesSet.iterator();
				String responseParameterName = null;
				
				// Try all valid parameter names
				for (long i=0; (responseParameterNamesIterator.hasNext()) || (i < pResponseParameters.getCount()); i++) {
					try {
						// Each name is resolved in its own try, so an exception for one parameter
						// is logged and the loop moves on to the next name.
						responseParameterName = (String)responseParameterNamesIterator.next();
						responseParameter = pResponseParameters.getItemByName(responseParameterName);
						logger.debug(getIndentedLogMessage(pLevel, "Dumping response parameter with (lexical) index " + i));
						dumpParameter(responseParameter, pLevel+1);
					} catch (Exception e) {
						logger.logThrowable(e);
					}
				}
			}
		}
	}

	/**
	 * Each response gets a header at pLevel and is dumped at pLevel+1. The job flag is passed
	 * through unchanged so that responses of a job skip their messages.
	 */
	public void dumpResponses(MCDResponses pResponses, int pLevel, boolean pIsJobResponse) throws MCDException {
		long numberOfResponses = -1;
		MCDResponse response = null;
		
		if (pResponses == null) {
			logger.warn(getIndentedLogMessage(pLevel, "Responses is null!"));
		} else {
			// Dump number responses
			numberOfResponses = pResponses.getCount(); // returns long
			logger.debug(getIndentedLogMessage(pLevel, "Number of responses: " + numberOfResponses));
			
			// Dump each response
			for (long i=0; i<numberOfResponses; i++) {
				response = pResponses.getItemByIndex(i); // returns MCDResponse
				logger.debug(getIndentedLogMessage(pLevel, "Dumping response with index " + i));
				dumpResponse(response, pLevel+1, pIsJobResponse);
			}
		}
	}

	/**
	 * Dumps in this order: error, result state at pLevel+1, type, service short name, then
	 * responses at pLevel+1, each of which is dumped at pLevel+2. pResult is dereferenced
	 * directly, so callers must pass a non-null result.
	 */
	public void dumpResult(MCDResult pResult, int pLevel, boolean pIsJobResult) throws MCDException {
		MCDError error = null;
		MCDResultState resultState = null;
		int resultType = -1;
		String serviceShortName =  null;
		MCDResponses responses = null;
		
		logger.debug(getIndentedLogMessage(pLevel, "Dumping result..."));
		
		// Dump error, if set
		if (pResult.hasError()) {
			logger.warn(getIndentedLogMessage(pLevel, "Result has error."));
			error = pResult.getError(); // returns MCDError
			logger.logMcdError(error);
		} else {
			logger.debug(getIndentedLogMessage(pLevel, "Result has no error."));
		}
		
		// Dump result state
		try {
			resultState = pResult.getResultState(); // returns MCDResultState
			dumpResultState(resultState, pLevel+1);
		} catch(MCDException mcde) {
			// Two vendor-specific failures are expected and logged only as debug notes. One is
			// code 53315 with vendor code 0x1805; the other is code 53337 for a different vendor.
			// Anything else logs a warning and the throwable. In every case the dump continues
			// with the result type.
			if (VendorSpecific.getServerVendor().equals(DServerVendor.DSA) && (mcde.getError().getCode() == 53315) && (mcde.getError().getVendorCode() == 0x1805)) {
				logger.debug(getIndentedLogMessage(pLevel, "Result state of jobs may be unavailable inside jobs with some versions of PRODIS.MCD."));
			} else if (VendorSpecific.getServerVendor().equals(DServerVendor.SOFTING) && (mcde.getError().getCode() == 53337)) {
				logger.debug(getIndentedLogMessage(pLevel, "Result state of jobs may be unavailable inside jobs with newer versions of Softing DTS."));
			} else {
				logger.warn(getIndentedLogMessage(pLevel, "Error getting result state!"));
				logger.logThrowable(mcde);
			}
		}
		
		// Dump result type
		resultType = pResult.getType(); // returns int, see MCDResultType
		logger.debug(getIndentedLogMessage(pLevel, "Type of result: " + McdEnumDecoder.decodeMcdResultType(resultType)));

		// Dump service shortname
		serviceShortName = pResult.getServiceShortName(); // return String
		logger.debug(getIndentedLogMessage(pLevel, "ShortName of service (or job): " + serviceShortName));
		
		// Dump responses
		responses = pResult.getResponses(); // returns MCDResponses
		dumpResponses(responses, pLevel+1, pIsJobResult);
	}

	/**
	 * Each of the four state ints is decoded by its own McdEnumDecoder method; the number of
	 * results is logged raw.
	 */
	public void dumpResultState(MCDResultState pResultState, int pLevel) throws MCDException {
		int executionState = -1;
		int logicalLinkState = -1;
		int logicalLinkLockState = -1;
		int repetitionState = -1;
		int numberOfResults = -1;
		
		if (pResultState == null) {
			logger.warn(getIndentedLogMessage(pLevel, "ResultState is null!"));
		} else {
			// Dump execution state
			executionState = pResultState.getExecutionState(); // returns int, see MCDExecutionState
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDExecutionState      : " + McdEnumDecoder.decodeMcdExecutionState(executionState)));
			
			// Dump logical link state
			logicalLinkState = pResultState.getLogicalLinkState(); // returns int, see MCDLogicalLinkState
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDLogicalLinkState    : " + McdEnumDecoder.decodeMcdLogicalLinkState(logicalLinkState)));
			
			// Dump logical link lock state
			logicalLinkLockState = pResultState.getLogicalLinkLockState(); // returns int, see MCDLockState
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDLogicalLinkLockState: " + McdEnumDecoder.decodeMcdLockState(logicalLinkLockState)));
			
			// Dump repetition state
			repetitionState = pResultState.getRepetitionState(); // returns int, see MCDRepetitionState
			logger.debug(getIndentedLogMessage(pLevel, "MCDResultState.MCDRepetitionState     : " + McdEnumDecoder.decodeMcdRepetitionState(repetitionState)));
			
			// Dump number of results
			numberOfResults = pResultState.getNoOfResults();
			logger.debug(getIndentedLogMessage(pLevel, "Number of results                     : " + numberOfResults));
		}
	}

	public void dumpTextTableElements(MCDTextTableElements pMcdTextTableElements, int pLevel) throws MCDException {
		long numberOfTextTableElements = -1;
		MCDTextTableElement textTableElement = null;
		
		if (pMcdTextTableElements == null) {
			logger.warn(getIndentedLogMessage(pLevel, "TextTableElements is null!"));
		} else {
			// Dump number textTableElements
			numberOfTextTableElements = pMcdTextTableElements.getCount(); // returns long
			// The count line is written even when it is zero, in which case no element headers
			// follow.
			logger.debug(getIndentedLogMessage(pLevel, "Number of TEXTTABLE elements: " + numberOfTextTableElements));
			
			// Dump each textTableElement
			for (long i=0; i<numberOfTextTableElements; i++) {
				textTableElement = pMcdTextTableElements.getItemByIndex(i); // returns MCDTextTableElement
				logger.debug(getIndentedLogMessage(pLevel, "Dumping TEXTTABLE element with index " + i));
				// Each element is dumped one level below its header. dumpParameter calls this walk
				// at the parameter's own level.
				dumpTextTableElement(textTableElement, pLevel+1);
			}
		}
	}

	/**
	 * Interval limits, VT and TI are dumped in that order. Only the interval part and the TI part
	 * are inside try blocks.
	 */
	public void dumpTextTableElement(MCDTextTableElement pMcdTextTableElement, int pLevel) throws MCDException {
		MCDInterval interval = null;
		int lowerLimitIntervalType = -1;
		int upperLimitIntervalType = -1;
		MCDValue value = null;
		int dataType = -1;
		String valueAsString = null;
		String vt = null;
		String ti = null;
		
		if (pMcdTextTableElement == null) {
			logger.warn(getIndentedLogMessage(pLevel, "TextTableElement is null!"));
		} else {
			
			// Try to get lowerLimit and upperLimit of MCDInterval
			try {
				// One try covers the interval and both limits. A failure part-way through, for
				// example on the upper limit, skips the remaining interval lines and logs the same
				// not-available warning.
				interval = pMcdTextTableElement.getInterval();
				
				// Dump interval limit types
				lowerLimitIntervalType = interval.getLowerLimitIntervalType(); // returns int
				logger.debug(getIndentedLogMessage(pLevel, "Limit type of lowerLimit : " + McdEnumDecoder.decodeMcdLimitType(lowerLimitIntervalType)));
				upperLimitIntervalType = interval.getUpperLimitIntervalType(); // returns int
				logger.debug(getIndentedLogMessage(pLevel, "Limit type of upperLimit : " + McdEnumDecoder.decodeMcdLimitType(upperLimitIntervalType)));
				
				
				// Dump lowerLimit
				value = interval.getLowerLimit(); // returns MCDValue
				if (value == null) {
					logger.warn(getIndentedLogMessage(pLevel, "lowerLimit is null!"));
				} else {
					dataType = value.getDataType(); // returns int
					logger.debug(getIndentedLogMessage(pLevel, "MCDDataType of lowerLimit: " + McdEnumDecoder.decodeMcdDataType(dataType)));
					// Limits of data type 255 are logged by type only. Unlike parameter values,
					// type 3 limits are still converted with getValueAsString rather than the
					// vendor helper.
					if (dataType != 255) {
						valueAsString = value.getValueAsString();
						logger.debug(getIndentedLogMessage(pLevel, "lowerLimit as string     : " + valueAsString));
					}
				}
				
				// Dump upperLimit
				value = interval.getUpperLimit(); // returns MCDValue
				if (value == null) {
					logger.warn(getIndentedLogMessage(pLevel, "upperLimit is null!"));
				} else {
					dataType = value.getDataType(); // returns int
					logger.debug(getIndentedLogMessage(pLevel, "MCDDataType of upperLimit: " + McdEnumDecoder.decodeMcdDataType(dataType)));
					if (dataType != 255) {
						valueAsString = value.getValueAsString();
						logger.debug(getIndentedLogMessage(pLevel, "upperLimit as string     : " + valueAsString));
					}
				}
				
			} catch(MCDException mcde) {
				// MCDException is thrown when no MCDInterval exists
				logger.warn(getIndentedLogMessage(pLevel, "MCDInterval of MCDTextTableElement is not available... probably a COMPU-DEFAULT-VALUE"));
			}
			
			// Dump VT of value
			vt = pMcdTextTableElement.getLongName();
			// The VT is logged unconditionally and is reused in the error message if the TI lookup
			// fails.
			logger.debug(getIndentedLogMessage(pLevel, "VT                       : " + vt));
			
			// Dump TI of value
			try {
				ti = pMcdTextTableElement.getLongNameID();
				if (ti.trim().length() > 0) {
					logger.debug(getIndentedLogMessage(pLevel, "TI                       : " + ti));
				}
			} catch (MCDException mcde) {
				// Errors with code 57362 are hidden below log level 6. Any other code, and every
				// code at level 6 or higher, is logged. That message line does not go through
				// getIndentedLogMessage.
				if ((logger.getLogLevel() >= 6) || (mcde.getError().getCode() != 57362)) {
					logger.debug("Error getting TI of text table element with VT \"" + vt + "\"!");
					logger.logThrowable(mcde);
				}
			}
		}
	}
	
	public void setVendorSpecific(VendorSpecific pVendorSpecific) {
		// Must be called before any dump that reaches pduValue2String or the vendor long-name and
		// text-table lookups. Replacing the helper affects every later dump by this instance.
		this.vendorSpecific = pVendorSpecific;
	}
	
	/**
	 * Prefixes the message with one indentation unit per level.
	 */
	protected static String getIndentedLogMessage(int pLevel, String pLogMessage) {
		StringBuffer logMessage = null;
		
		logMessage = new StringBuffer();
		// A level of 0 or below appends nothing. Level 2 with "Result has no error." gives four
		// spaces followed by the text.
		for (int i=0; i<pLevel; i++) {
			logMessage.append(LOG_MESSAGE_INDENTATION);
		}
		logMessage.append(pLogMessage);
		
		return logMessage.toString();
	}
}
