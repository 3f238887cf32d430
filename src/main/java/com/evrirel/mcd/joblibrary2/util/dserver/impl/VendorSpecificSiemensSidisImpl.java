package com.evrirel.mcd.joblibrary2.util.dserver.impl;

import asam.d.MCDDbIdentDescription;
import asam.d.MCDDbLocation;
import asam.d.MCDDbParameter;
import asam.d.MCDDbResponseParameter;
import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroupCaption;
import asam.d.MCDException;
import asam.d.MCDInterval;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDTextTableElements;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SIDIS variant: strips leading metadata bytes from PDUs and reads SDG captions through
 * reflection.
 */
public class VendorSpecificSiemensSidisImpl extends VendorSpecificMCD20002Impl {

	/**
	 * Leading bytes in front of the request PDU proper; they are removed before the response state
	 * is determined.
	 */
	public static final int numberOfMetaDataBytesInCifRequestPdus = 7;
	/**
	 * Same for response PDUs, which carry one byte more than requests.
	 */
	public static final int numberOfMetaDataBytesInCifResponsePdus = 8;

	public VendorSpecificSiemensSidisImpl(Logger pLogger) {
		super(pLogger);
	}

	/**
	 * Both arrays must be at least as long as their metadata prefix, else new byte[] throws
	 * NegativeArraySizeException. Example: a 10-byte request becomes 3 bytes and a 12-byte
	 * response becomes 4 bytes before the base class sees them.
	 */
	public int determineResponseStateFromPdus(byte[] pRequestPdu,
			byte[] pResponsePdu) {
		// local variables
		byte[] requestPdu = null;
		byte[] responsePdu = null;

		logger.trace("Entering determineResponseStateFromPdus(...).");

		// extract real request PDU from request PDU vendor specific
		// format:
		requestPdu = new byte[pRequestPdu.length
				- VendorSpecificSiemensSidisImpl.numberOfMetaDataBytesInCifRequestPdus];
		System.arraycopy(pRequestPdu,
				VendorSpecificSiemensSidisImpl.numberOfMetaDataBytesInCifRequestPdus,
				requestPdu, 0, requestPdu.length);

		// extract real response PDU from response PDU vendor specific
		// format:
		responsePdu = new byte[pResponsePdu.length
				- VendorSpecificSiemensSidisImpl.numberOfMetaDataBytesInCifResponsePdus];
		System.arraycopy(pResponsePdu,
				VendorSpecificSiemensSidisImpl.numberOfMetaDataBytesInCifResponsePdus,
				responsePdu, 0, responsePdu.length);

		logger.trace("Leaving determineResponseStateFromPdus(...).");

		// The input arrays are left unmodified; only the copies are passed on.
		return super.determineResponseStateFromPdus(requestPdu, responsePdu);
	}

	public MCDDbResponseParameter getDbResponseParameterOfDbIdentDescription(
			MCDDbIdentDescription pDbIdentDescription,
			MCDDbLocation pDbLocation) {
		MCDDbResponseParameter dbResponseParameter = null;

		logger
				.trace("Entering getDbResponseParameterOfDbIdentDescription(...).");

		logger.trace("Leaving getDbResponseParameterOfDbIdentDescription(...).");

		return dbResponseParameter;
	}

	public String getLongNameIDOfDbUnitOfDbParameter(MCDDbParameter pDbParameter) {
		return "";
	}

	public MCDValue getLowerLimitFromInterval(MCDInterval pInterval)
			throws MCDException {
		return pInterval.getLowerLimit();
	}

	public int getLowerLimitIntervalTypeFromInterval(MCDInterval pInterval)
			throws MCDException {
		return pInterval.getLowerLimitIntervalType();
	}

	/**
	 * Looks up hasCaption() and getCaption() of the given SDG via reflection.
	 */
	public MCDDbSpecialDataGroupCaption getSpecialDataGroupCaption(
			MCDDbSpecialDataGroup pDbSpecialDataGroup) {
		// local variables
		Class mcdDbSpecialDataGroupClass = null;
		Method[] mcdDbSpecialDataGroupClassMethods = null;
		Method currentMethod = null;
		String currentMethodName = null;
		Method hasCaptionMethod = null;
		Method getCaptionMethod = null;
		boolean sdgHasCaption = false;
		MCDDbSpecialDataGroupCaption dbSpecialDataGroupCaption = null;

		// Every failure returns null, which SpecialDataGroupHelperImpl treats like a missing
		// caption, so the SDG is skipped rather than the search aborted.
		logger.trace("Entering getSpecialDataGroupCaption(...).");

		// get reflection of given MCDDbSpecialDataGroup:
		mcdDbSpecialDataGroupClass = pDbSpecialDataGroup.getClass();
		// get methods for reflection of given
		// MCDDbSpecialDataGroup:
		mcdDbSpecialDataGroupClassMethods = mcdDbSpecialDataGroupClass
				.getMethods();

		// process all methods to find those of interest:
		for (int i = 0; i < mcdDbSpecialDataGroupClassMethods.length; i++) {
			// get next method:
			currentMethod = mcdDbSpecialDataGroupClassMethods[i];

			// get method name:
			currentMethodName = currentMethod.getName();

			// getMethods() yields public methods, inherited ones included, in no fixed order; if a
			// name is overloaded, the last match wins. setAccessible lets invoke succeed even when
			// the implementing class itself is not public.
			if (currentMethodName.equals("hasCaption")) {
				hasCaptionMethod = currentMethod;
				hasCaptionMethod.setAccessible(true);
			} else if (currentMethodName.equals("getCaption")) {
				getCaptionMethod = currentMethod;
				getCaptionMethod.setAccessible(true);
			}
		}

		// check if needed methods are found:
		if (hasCaptionMethod == null) {
			// Both methods are required; without either one no caption can be read.
			logger.error("Error determining MCDDbSpecialDataGroup.hasCaption() method!");

			// exit with error:
			return null;

		} else if (getCaptionMethod == null) {
			logger.error("Error determining MCDDbSpecialDataGroup.getCaption() method!");

			// exit with error:
			return null;

		} else {
			// ok, have all methods needed; continue processing...

			// test whether current SDG has an SDG-CAPTION:
			try {
				// A null argument array invokes the no-argument method; the primitive boolean
				// result comes back boxed as Boolean.
				sdgHasCaption = ((Boolean) hasCaptionMethod.invoke(
						pDbSpecialDataGroup, null)).booleanValue();

				// if current SDG has no SDG-CAPTION:
				if (!sdgHasCaption) {
					logger
							.debug("Skipping unexpected SDG without SDG-CAPTION.");

					return null;
				}

			} catch (InvocationTargetException ite) {
				// Any exception thrown inside hasCaption, MCDException included, reaches this
				// branch wrapped in InvocationTargetException.
				logger.error("Error testing for SDG-CAPTION of SDG.");
				logger.logThrowable(ite);

				// exit with error:
				return null;

			} catch (IllegalArgumentException iare) {
				logger.error("Error testing for SDG-CAPTION of SDG.");
				logger.logThrowable(iare);

				// exit with error:
				return null;

			} catch (IllegalAccessException iace) {
				logger.error("Error testing for SDG-CAPTION of SDG.");
				logger.logThrowable(iace);

				// exit with error:
				return null;

			} catch (Exception mcde) {
				// NOTE: MCDException and "Reflection Exceptions" are
				// handled differently

				logger
						.debug("Error testing for SDG-CAPTION of SDG... skipping current SDG.");
				// Reached by unchecked failures such as a ClassCastException or a null result from
				// hasCaption.
				logger.logThrowable(mcde);

				return null;
			}

			// get SDG-CAPTION of current SDG:
			try {
				// A returned object that is not an MCDDbSpecialDataGroupCaption fails the cast and
				// lands in the generic catch below.
				dbSpecialDataGroupCaption = (MCDDbSpecialDataGroupCaption) getCaptionMethod
						.invoke(pDbSpecialDataGroup, null);
			} catch (InvocationTargetException ite) {
				logger.error("Error getting SDG-CAPTION of SDG.");
				logger.logThrowable(ite);

				// exit with error:
				return null;

			} catch (IllegalArgumentException iare) {
				logger.error("Error getting SDG-CAPTION of SDG.");
				logger.logThrowable(iare);

				// exit with error:
				return null;

			} catch (IllegalAccessException iace) {
				logger.error("Error getting SDG-CAPTION of SDG.");
				logger.logThrowable(iace);

				// exit with error:
				return null;

			} catch (Exception mcde) {
				// NOTE: MCDException and "Reflection Exceptions" are
				// handled differently

				logger
						.debug("Error getting SDG-CAPTION of SDG... skipping current SDG.");
				logger.logThrowable(mcde);

				return null;
			}

			// handle situation: SDG has no SDG-CAPTION:
			if (dbSpecialDataGroupCaption == null) {
				// A null caption despite hasCaption() being true is handled like a missing
				// caption.
				logger
						.debug("Error getting SDG-CAPTION of SDG with index... skipping current SDG.");

				// exit with error:
				return null;
			}

		}

		logger.trace("Leaving getSpecialDataGroupCaption(...).");

		return dbSpecialDataGroupCaption;
	}

	/**
	 * Returns the single nested parameter if it has the same SHORT-NAME as
	 * the TABLE-STRUCT parameter, otherwise the TABLE-STRUCT parameter itself.
	 */
	public MCDRequestParameter getTableStructParameterByTableKeyValue(
			MCDRequestParameters pRequestParameters,
			String pShortNameOfTableStructParameter,
			String pStringValueOfTableKey) throws MCDException {

		// local variables
		MCDRequestParameter requestParameterTableStruct = null;
		MCDRequestParameters requestParametersTableStruct = null;
		long numberOfTableStructParameters = 0;
		MCDRequestParameter nestedRequestParameterTableStruct = null;
		String shortNameOfNestedRequestParameterTableStruct = null;

		// MCD calls here are not caught, so any MCDException propagates to the caller.
		logger.trace("Entering getTableStructParameterByTableKeyValue(...).");

		// get TABLE-STRUCT parameter by SHORT-NAME:
		requestParameterTableStruct = pRequestParameters
				.getItemByName(pShortNameOfTableStructParameter);

		requestParametersTableStruct = requestParameterTableStruct
				.getParameters();
		// Unwrapping happens only for exactly one nested parameter whose SHORT-NAME equals the
		// outer one; zero, two or more nested parameters, or a different name, return the
		// TABLE-STRUCT parameter itself.
		numberOfTableStructParameters = requestParametersTableStruct.getCount();

		// check if current parameter contains nested parameters:
		if (numberOfTableStructParameters != 1) {
			// no nested parameters for current TABLE-STRUCT-parameter or more
			// than one nested parameter

			// just return table struct parameter:
			return requestParameterTableStruct;

		} else {
			// found exactly one nested parameter for the TABLE-STRUCT
			// parameter...

			// get nested parameter:
			nestedRequestParameterTableStruct = requestParametersTableStruct
					.getItemByIndex(0);

			// get SHORT-NAME of nested parameter:
			shortNameOfNestedRequestParameterTableStruct = nestedRequestParameterTableStruct
					.getShortName();

			// check if SHORT-NAME of nested parameter matches...
			if (shortNameOfNestedRequestParameterTableStruct
					.equals(pShortNameOfTableStructParameter)) {
				// ... yes

				logger
						.debug("Found nested parameter with matching SHORT-NAME... assuming IS-VISIBLE=true... returning nested parameter.");

				// The nested parameter is assumed visible; IS-VISIBLE is not checked.
				requestParameterTableStruct = nestedRequestParameterTableStruct;

				return requestParameterTableStruct;

			} else {
				// ... no

				// exactly one nested parameter found, but it has a different
				// SHORT-NAME

				// just return table struct parameter:
				return requestParameterTableStruct;

			}

		}
	}

	/**
	 * Returns the single nested parameter if it has the same SHORT-NAME as
	 * the TABLE-STRUCT parameter, otherwise the TABLE-STRUCT parameter itself.
	 */
	public MCDResponseParameter getTableStructParameterByTableKeyValue(
			MCDResponseParameters pResponseParameters,
			String pShortNameOfTableStructParameter,
			String pStringValueOfTableKey) throws MCDException {

		// local variables
		MCDResponseParameter responseParameterTableStruct = null;
		MCDResponseParameters responseParametersTableStruct = null;
		long numberOfTableStructParameters = 0;
		MCDResponseParameter nestedResponseParameterTableStruct = null;
		String shortNameOfNestedResponseParameterTableStruct = null;

		// Same selection rule as the request-parameter overload; MCDExceptions propagate likewise.
		logger.trace("Entering getTableStructParameterByTableKeyValue(...).");

		// get TABLE-STRUCT parameter by SHORT-NAME:
		responseParameterTableStruct = pResponseParameters
				.getItemByName(pShortNameOfTableStructParameter);

		responseParametersTableStruct = responseParameterTableStruct
				.getParameters();
		numberOfTableStructParameters = responseParametersTableStruct
				.getCount();

		// check if current parameter contains nested parameters:
		if (numberOfTableStructParameters != 1) {
			// no nested parameters for current TABLE-STRUCT-parameter or more
			// than one nested parameter

			// just return table struct parameter:
			return responseParameterTableStruct;

		} else {
			// found exactly one nested parameter for the TABLE-STRUCT
			// parameter...

			// get nested parameter:
			nestedResponseParameterTableStruct = responseParametersTableStruct
					.getItemByIndex(0);

			// get SHORT-NAME of nested parameter:
			shortNameOfNestedResponseParameterTableStruct = nestedResponseParameterTableStruct
					.getShortName();

			// check if SHORT-NAME of nested parameter matches...
			if (shortNameOfNestedResponseParameterTableStruct
					.equals(pShortNameOfTableStructParameter)) {
				// ... yes

				logger
						.debug("Found nested parameter with matching SHORT-NAME... assuming IS-VISIBLE=true... returning nested parameter.");

				// IS-VISIBLE is assumed, not checked, as in the request variant.
				responseParameterTableStruct = nestedResponseParameterTableStruct;

				return responseParameterTableStruct;

			} else {
				// ... no

				// exactly one nested parameter found, but it has a different
				// SHORT-NAME

				// just return table struct parameter:
				return responseParameterTableStruct;

			}

		}
	}

	public MCDTextTableElements getTextTableElementsOfDbResponseParameter(
			MCDDbResponseParameter pDbResponseParameter) {

		// local variables
		MCDTextTableElements textTableElements = null;

		logger
				.trace("Entering getTextTableElementsOfDbResponseParameter(...).");

		// not implemented in SIDIS:
		logger
				.trace("MCDDbResponseParameter.getTextTableElements() is NOT implemented in SIDIS!");

		logger.trace("Leaving getTextTableElementsOfDbResponseParameter(...).");

		return textTableElements;
	}

	public MCDValue getUpperLimitFromInterval(MCDInterval pInterval)
			throws MCDException {
		return pInterval.getUpperLimit();
	}

	public int getUpperLimitIntervalTypeFromInterval(MCDInterval pInterval)
			throws MCDException {
		return pInterval.getUpperLimitIntervalType();
	}
}
