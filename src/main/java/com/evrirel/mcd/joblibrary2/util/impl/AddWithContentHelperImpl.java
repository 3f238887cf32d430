/*
 * Copies response parameter content from a source tree into a target tree, then walks both trees
 * to fill in whatever the copy left missing or different. The three add methods create a new
 * element or multiplexer branch in a target collection and pass source and target to a
 * compareAndComplete method. compareAndCompleteResponseParameter checks type code and short name,
 * then dispatches on the source type code to the multiplexer, field or structure variants, which
 * call back into it for each child. For the remaining listed type codes, the source error or value
 * is written over the target's when they differ. Type checks in the add methods only log, so those
 * calls carry on regardless, and all methods share only the logger passed to the constructor.
 */
package com.evrirel.mcd.joblibrary2.util.impl;

import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.AddWithContentHelper;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

/**
 * This is the implementation of the utility class that helps duplicating response parameters.
 */
public class AddWithContentHelperImpl implements AddWithContentHelper {

	// Members
	protected Logger logger = null;

	/**
	 * The only constructor.
	 * 
	 * @param pLogger The logger to be used by this class (<i>non-null</i>).
	 */
	public AddWithContentHelperImpl(Logger pLogger) {
		// No null check is made here, so a null logger only fails later, at the first trace call
		// of whichever method runs first.
		logger = pLogger;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#addElementWithContent(asam.d.MCDResponseParameters,
	 *      asam.d.MCDResponseParameter)
	 */
	@Override
	public MCDResponseParameter addElementWithContent(MCDResponseParameters pTargetResponseParameters, MCDResponseParameter pSourceResponseParameter) throws MCDException {
		// Appends one new, empty element to the target collection and fills it from the source
		// through compareAndCompleteResponseParameter, returning the new element; the log messages
		// name type code 17 for the source and 15 or 22 for the collection's owner.
		MCDResponseParameter param_targetField = null;
		String shortNameOfTargetField = null;
		int typeOfTargetField = -1;
		int typeOfSourceFieldElement = -1;
		MCDResponseParameter param_targetFieldElement = null;

		logger.trace("Entering addElementWithContent(...).");

		// The collection's parent is cast to MCDResponseParameter, so a parent of another kind
		// ends in a ClassCastException before anything is added.
		param_targetField = (MCDResponseParameter) pTargetResponseParameters.getParent();
		shortNameOfTargetField = param_targetField.getShortName();
		logger.debug("Adding element to FIELD '" + shortNameOfTargetField + "'.");

		typeOfTargetField = param_targetField.getType();
		// The check only logs; execution continues and the element is still added when the owner
		// has another type code.
		if (typeOfTargetField != 22 && typeOfTargetField != 15) {
			logger.error("addElementWithContent(...) must NOT be called with a response parameter of type " + McdEnumDecoder.decodeMcdDataType(typeOfTargetField) + " as target!");

		}

		typeOfSourceFieldElement = pSourceResponseParameter.getType();
		// A wrong source type is likewise only logged; compareAndCompleteResponseParameter later
		// applies its own type check to the new element and copies nothing if it fails.
		if (typeOfSourceFieldElement != 17) {
			logger.error("addElementWithContent(...) must NOT be called with a response parameter of type " + McdEnumDecoder.decodeMcdDataType(typeOfSourceFieldElement) + " as source!");
		}

		// The boolean result of the completion is discarded, so the caller receives the new
		// element even when copying stopped at a type or short-name mismatch.
		param_targetFieldElement = pTargetResponseParameters.addElement();
		compareAndCompleteResponseParameter(pSourceResponseParameter, param_targetFieldElement);

		logger.trace("Leaving addElementWithContent(...).");

		return param_targetFieldElement;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#addMuxBranchByIndexWithContent(asam.d.MCDResponseParameters,
	 *      short, asam.d.MCDResponseParameters)
	 */
	@Override
	public MCDResponseParameter addMuxBranchByIndexWithContent(MCDResponseParameters pTargetResponseParameters, short pIndexOfMuxBranch, MCDResponseParameters pMuxBranchParameters)
			throws MCDException {
		// Here the library call copies the branch content itself, and compareAndCompleteMuxBranch
		// then patches any child that came across missing or different.
		MCDResponseParameter param_targetMux = null;
		MCDResponseParameter param_sourceMuxBranch = null;
		String shortNameOfTargetMux = null;
		int typeOfTargetMux = -1;
		int typeOfSourceMuxBranch = -1;
		MCDResponseParameter param_targetMuxBranch = null;

		logger.trace("Entering addMuxBranchByIndexWithContent(...).");

		// The target collection's parent is the multiplexer being extended; the source
		// collection's parent is the branch whose content is copied, and both casts throw
		// ClassCastException on another parent kind.
		param_targetMux = (MCDResponseParameter) pTargetResponseParameters.getParent();
		param_sourceMuxBranch = (MCDResponseParameter) pMuxBranchParameters.getParent();

		shortNameOfTargetMux = param_targetMux.getShortName();
		logger.debug("Adding MUX branch with index " + pIndexOfMuxBranch + " to MULTIPLEXER '" + shortNameOfTargetMux + "'.");

		typeOfTargetMux = param_targetMux.getType();
		// Only logged, as in the other add methods; the branch is still added.
		if (typeOfTargetMux != 16) {
			logger.error("addMuxBranchByIndexWithContent(...) must NOT be called with a response parameter of type " + McdEnumDecoder.decodeMcdDataType(typeOfTargetMux) + " as target!");
		}

		typeOfSourceMuxBranch = param_sourceMuxBranch.getType();
		if (typeOfSourceMuxBranch != 17) {
			logger.error("addMuxBranchByIndexWithContent(...) must NOT be called with a response parameter of type " + McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch) + " as source!");
		}

		// If the library call throws, the MCDException leaves this method uncaught, unlike in
		// addMuxBranchWithContent, which catches and logs it.
		param_targetMuxBranch = pTargetResponseParameters.addMuxBranchByIndexWithContent(pIndexOfMuxBranch, pMuxBranchParameters);
		// The completion result is ignored; the returned branch may be only partly completed.
		compareAndCompleteMuxBranch(param_sourceMuxBranch, param_targetMuxBranch);

		logger.trace("Leaving addMuxBranchByIndexWithContent(...).");

		return param_targetMuxBranch;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#addMuxBranchWithContent(asam.d.MCDResponseParameters,java.lang.String,
	 *      asam.d.MCDResponseParameters)
	 */
	@Override
	public MCDResponseParameter addMuxBranchWithContent(MCDResponseParameters pTargetResponseParameters, String pShortNameOfMuxBranch, MCDResponseParameters pMuxBranchParameters)
			throws MCDException {
		// The branch is created under pShortNameOfMuxBranch, not the source branch's own short
		// name; if the two differ, compareAndCompleteMuxBranch stops at its short-name check and
		// copies nothing.
		MCDResponseParameter param_targetMux = null;
		MCDResponseParameter param_sourceMuxBranch = null;
		String shortNameOfTargetMux = null;
		String shortNameOfSourceMuxBranch = null;
		int typeOfTargetMux = -1;
		int typeOfSourceMuxBranch = -1;
		MCDResponseParameter param_targetMuxBranch = null;

		logger.trace("Entering addMuxBranchWithContent(...).");

		param_targetMux = (MCDResponseParameter) pTargetResponseParameters.getParent();
		param_sourceMuxBranch = (MCDResponseParameter) pMuxBranchParameters.getParent();

		shortNameOfTargetMux = param_targetMux.getShortName();
		shortNameOfSourceMuxBranch = param_sourceMuxBranch.getShortName();
		logger.debug("Adding MUX branch '" + shortNameOfSourceMuxBranch + "' to MULTIPLEXER '" + shortNameOfTargetMux + "'.");

		typeOfTargetMux = param_targetMux.getType();
		if (typeOfTargetMux != 16) {
			logger.error("addMuxBranchWithContent(...) must NOT be called with a response parameter of type " + McdEnumDecoder.decodeMcdDataType(typeOfTargetMux) + " as target!");
		}

		typeOfSourceMuxBranch = param_sourceMuxBranch.getType();
		if (typeOfSourceMuxBranch != 17) {
			logger.error("addMuxBranchWithContent(...) must NOT be called with a response parameter of type " + McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch) + " as source!");
		}

		// A source branch with an error is added empty by name and receives all its content from
		// compareAndCompleteMuxBranch; a branch without error is copied by the library and then
		// only gaps are filled.
		if (param_sourceMuxBranch.hasError()) {
			logger.warn("Source MUX branch has error! Adding empty MUX branch and copying content internally...");
			try {
				param_targetMuxBranch = pTargetResponseParameters.addMuxBranch(pShortNameOfMuxBranch);
			} catch (MCDException mcde) {
				logger.warn("Error adding MUX empty branch!");
				logger.logThrowable(mcde);
			}
		} else {
			try {
				param_targetMuxBranch = pTargetResponseParameters.addMuxBranchWithContent(pShortNameOfMuxBranch, pMuxBranchParameters);
			} catch (MCDException mcde) {
				logger.warn("Error adding MUX branch with content!");
				logger.logThrowable(mcde);
			}
		}

		// On a null branch the completion step is skipped and null is returned, so callers must
		// handle a null result.
		if (param_targetMuxBranch != null) {
			compareAndCompleteMuxBranch(param_sourceMuxBranch, param_targetMuxBranch);
		}

		logger.trace("Leaving addMuxBranchWithContent(...).");

		return param_targetMuxBranch;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#compareAndCompleteField(asam.d.MCDResponseParameter,asam.d.MCDResponseParameter)
	 */
	@Override
	public boolean compareAndCompleteField(MCDResponseParameter pSourceParameter, MCDResponseParameter pTargetParameter) throws MCDException {
		// Fills a target of type code 15 or 22 by appending copies of all source children, but
		// only when the target looks empty; otherwise the target is left unchanged. It returns
		// true on every path that completes, and MCD exceptions from the reads or copies
		// propagate.
		MCDResponseParameters sourceParameters = null;
		MCDResponseParameters targetParameters = null;
		long numberOfSourceParametersFieldValue = 0;
		long numberOfTargetParametersFieldValue = 0;
		long numberOfSourceParameters = 0;
		long numberOfTargetParameters = 0;
		MCDResponseParameter currentSourceParameter = null;
		MCDResponseParameter currentTargetParameter = null;

		logger.trace("Entering compareAndCompleteField(...).");

		// Get the number of parameters
		numberOfSourceParametersFieldValue = pSourceParameter.getValue().getUint32();
		numberOfTargetParametersFieldValue = pTargetParameter.getValue().getUint32();
		logger.debug("Type of source parameter                : " + McdEnumDecoder.decodeMcdDataType(pSourceParameter.getType()));
		logger.debug("Type of target parameter                : " + McdEnumDecoder.decodeMcdDataType(pTargetParameter.getType()));
		logger.debug("Number of source parameters (FIELD)     : " + numberOfSourceParametersFieldValue);
		logger.debug("Number of target parameters (FIELD)     : " + numberOfTargetParametersFieldValue);
		sourceParameters = pSourceParameter.getParameters();
		targetParameters = pTargetParameter.getParameters();
		numberOfSourceParameters = sourceParameters.getCount();
		numberOfTargetParameters = targetParameters.getCount();
		logger.debug("Number of source parameters (collection): " + numberOfSourceParameters);
		logger.debug("Number of target parameters (collection): " + numberOfTargetParameters);

		// Check if the FIELD has empty parameters
		if ((numberOfTargetParametersFieldValue != numberOfSourceParametersFieldValue || numberOfTargetParameters != numberOfSourceParameters)
				&& (numberOfTargetParametersFieldValue == 0 && numberOfTargetParameters == 0 || ((pSourceParameter.getType() == 15 || pSourceParameter.getType() == 22)
						&& (pTargetParameter.getType() == 15 || pTargetParameter.getType() == 22) && numberOfTargetParametersFieldValue == 1
						&& numberOfTargetParameters == 0))) {
			// Copying happens only when value or count differ and the target is either fully empty
			// (value 0, count 0), or both sides have type 15 or 22 and the target shows value 1
			// with count 0. Example: source value 3, count 3 and target 0, 0 copies three
			// elements; target 3, 3 copies none. The target count is 0 in both accepted cases, so
			// the logged difference equals the number copied and the loop starts at index 0.
			logger.debug("Copying " + (numberOfSourceParameters - numberOfTargetParameters) + " missing FIELD element(s) from source to target FIELD...");
			for (long i = 0; i < numberOfSourceParameters; i++) {
				currentSourceParameter = sourceParameters.getItemByIndex(i);
				// An erroneous element is only logged; it is still appended and completed like the
				// others.
				if (currentSourceParameter.hasError()) {
					logger.error("FIELD element at parameter with index " + i + " of " + (numberOfSourceParameters - 1) + " has error" + " (and probably the following parameters will also be"
							+ " erroneous)! Results should be interpreted with caution!");
				}

				// Each copy is a fresh addElement on the target followed by recursive completion,
				// so target order follows source index order.
				currentTargetParameter = targetParameters.addElement();
				compareAndCompleteResponseParameter(currentSourceParameter, currentTargetParameter);
			}
		}

		logger.trace("Leaving compareAndCompleteField(...).");

		return true;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#compareAndCompleteMultiplexer(asam.d.MCDResponseParameter, asam.d.MCDResponseParameter)
	 */
	@Override
	public void compareAndCompleteMultiplexer(MCDResponseParameter pSourceMultiplexer, MCDResponseParameter pTargetMultiplexer) throws MCDException {
		// Gives a target multiplexer that has no branch yet a copy of the source's single branch;
		// any other pair of branch counts, such as 1 and 1 with different branches, leaves the
		// target untouched. Branch indexes are read and logged but not compared.
		String shortNameOfSourceMultiplexer = null;
		String shortNameOfTargetMultiplexer = null;
		long branchIndexOfSourceMultiplexer = 0;
		long branchIndexOfTargetMultiplexer = 0;
		MCDResponseParameters sourceMuxBranches = null;
		MCDResponseParameters targetMuxBranches = null;
		long numberOfSourceMuxBranches = 0;
		long numberOfTargetMuxBranches = 0;
		MCDResponseParameter sourceMuxBranch = null;
		String shortNameOfSourceMuxBranch = null;
		MCDResponseParameters sourceMuxBranchParameters = null;

		logger.trace("Entering compareAndCompleteMultiplexer(...).");

		shortNameOfSourceMultiplexer = pSourceMultiplexer.getShortName();
		shortNameOfTargetMultiplexer = pTargetMultiplexer.getShortName();
		logger.debug("SHORT-NAME of source MULTIPLEXER: " + shortNameOfSourceMultiplexer);
		logger.debug("SHORT-NAME of target MULTIPLEXER: " + shortNameOfTargetMultiplexer);

		branchIndexOfSourceMultiplexer = pSourceMultiplexer.getValue().getUint32();
		branchIndexOfTargetMultiplexer = pTargetMultiplexer.getValue().getUint32();
		logger.debug("Branch index of source MULTIPLEXER: " + branchIndexOfSourceMultiplexer);
		logger.debug("Branch index of target MULTIPLEXER: " + branchIndexOfTargetMultiplexer);

		sourceMuxBranches = pSourceMultiplexer.getParameters();
		targetMuxBranches = pTargetMultiplexer.getParameters();
		numberOfSourceMuxBranches = sourceMuxBranches.getCount();
		numberOfTargetMuxBranches = targetMuxBranches.getCount();
		logger.debug("Number of branches in source MULTIPLEXER: " + numberOfSourceMuxBranches);
		logger.debug("Number of branches in target MULTIPLEXER: " + numberOfTargetMuxBranches);

		// Example: source with 1 branch and target with 0 triggers the copy; source 2 and target
		// 0, or source 1 and target 1, do nothing.
		if (numberOfSourceMuxBranches == 1 && numberOfTargetMuxBranches == 0) {
			logger.debug("Target MULTIPLEXER has no MUX branch selected...copying MUX branch from source MULTIPLEXER.");
			sourceMuxBranch = sourceMuxBranches.getItemByIndex(0);
			shortNameOfSourceMuxBranch = sourceMuxBranch.getShortName();
			sourceMuxBranchParameters = sourceMuxBranch.getParameters();
			logger.debug("Copying source MUX branch '" + shortNameOfSourceMuxBranch + "' from source to target MULTIPLEXER.");
			// Passing the child collections lets addMuxBranchWithContent find the multiplexer and
			// the source branch as their parents. Its null return on failure is not checked here;
			// the recount below is what shows it.
			addMuxBranchWithContent(targetMuxBranches, shortNameOfSourceMuxBranch, sourceMuxBranchParameters);

			// Any count other than 1 after the add, such as 0 after a swallowed failure, is logged
			// as an error but not thrown.
			numberOfTargetMuxBranches = targetMuxBranches.getCount();
			if (numberOfTargetMuxBranches != 1) {
				logger.error("Number of MUX branches in target MULTIPLEXER: " + numberOfTargetMuxBranches);
			}
		}

		logger.trace("Leaving compareAndCompleteMultiplexer(...).");
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#compareAndCompleteMuxBranch(asam.d.MCDResponseParameter,asam.d.MCDResponseParameter)
	 */
	@Override
	public boolean compareAndCompleteMuxBranch(MCDResponseParameter pSourceMuxBranch, MCDResponseParameter pTargetMuxBranch) {
		// Checks that both branches share type code and short name, then completes each target
		// child found by the short name of a source child. Children are matched by name, so their
		// order does not matter. No MCDException escapes: each one is logged and turns the result
		// into false.
		int typeOfSourceMuxBranch = -1;
		int typeOfTargetMuxBranch = -1;
		String shortNameOfSourceMuxBranch = null;
		String shortNameOfTargetMuxBranch = null;
		MCDResponseParameters sourceMuxBranchParameters = null;
		MCDResponseParameters targetMuxBranchParameters = null;
		long numberOfSourceMuxBranchParameters = 0;
		long numberOfTargetMuxBranchParameters = 0;
		MCDResponseParameter currentSourceMuxBranchParameter = null;
		MCDResponseParameter currentTargetMuxBranchParameter = null;
		boolean result = true;

		logger.trace("Entering compareAndCompleteMuxBranch(...).");

		try {
			// Check for type ...
			typeOfSourceMuxBranch = pSourceMuxBranch.getType();
			typeOfTargetMuxBranch = pTargetMuxBranch.getType();
			logger.debug("Type of source parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch));
			logger.debug("Type of target parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfTargetMuxBranch));
			// A mismatch returns false before any child is read or changed.
			if (typeOfTargetMuxBranch != typeOfSourceMuxBranch) {
				logger.error(
						"The type of target MUX branch (" + McdEnumDecoder.decodeMcdDataType(typeOfTargetMuxBranch) + ") does NOT match the type of the source MUX branch ("
								+ McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch) + ")!");
				return false;
			}

			// Check for SHORT-NAME ...
			shortNameOfSourceMuxBranch = pSourceMuxBranch.getShortName();
			shortNameOfTargetMuxBranch = pTargetMuxBranch.getShortName();
			logger.debug("SHORT-NAME of source MUX branch: " + shortNameOfSourceMuxBranch);
			logger.debug("SHORT-NAME of target MUX branch: " + shortNameOfTargetMuxBranch);
			if (!shortNameOfTargetMuxBranch.equals(shortNameOfSourceMuxBranch)) {
				logger.error("The SHORT-NAME of target MUX branch (" + shortNameOfTargetMuxBranch + ") does NOT match the SHORT-NAME of the source MUX branch (" + shortNameOfSourceMuxBranch
						+ ")!");
				// A short-name mismatch likewise returns false with the target unchanged.
				return false;
			}

			// Get the number of parameters
			sourceMuxBranchParameters = pSourceMuxBranch.getParameters();
			targetMuxBranchParameters = pTargetMuxBranch.getParameters();
			numberOfSourceMuxBranchParameters = sourceMuxBranchParameters.getCount();
			numberOfTargetMuxBranchParameters = targetMuxBranchParameters.getCount();
			logger.debug("Number of parameters in source MUX branch: " + numberOfSourceMuxBranchParameters);
			logger.debug("Number of parameters in target MUX branch: " + numberOfTargetMuxBranchParameters);

			// Are the MUX branch parameters the same?
			for (long i = 0; i < numberOfSourceMuxBranchParameters; i++) {
				currentSourceMuxBranchParameter = sourceMuxBranchParameters.getItemByIndex(i);
				try {
					// A source child with no same-named target child is logged and skipped, so
					// later children are still completed but the result becomes false.
					currentTargetMuxBranchParameter = targetMuxBranchParameters.getItemByName(currentSourceMuxBranchParameter.getShortName());
				} catch (MCDException mcde) {
					logger.warn("There is no parameter named " + currentSourceMuxBranchParameter.getShortName() + " on the target side.");
					result = false;
					continue;
				}
				// The recursive result is ignored; only an exception from it reaches the outer
				// catch, which ends the loop early with false.
				this.compareAndCompleteResponseParameter(currentSourceMuxBranchParameter, currentTargetMuxBranchParameter);
			}
		} catch (MCDException mcde) {
			logger.warn("Error checking copy of MUX branch!");
			logger.logThrowable(mcde);
			result = false;
		}

		logger.trace("Leaving compareAndCompleteMuxBranch(...).");

		return result;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#compareAndCompleteResponseParameter(asam.d.MCDResponseParameter,asam.d.MCDResponseParameter)
	 */
	@Override
	public boolean compareAndCompleteResponseParameter(MCDResponseParameter pSourceParameter, MCDResponseParameter pTargetParameter) throws MCDException {
		// Reconciles one target parameter with its source: returns false without changes on a type
		// or short-name mismatch, otherwise completes the target by type code and returns true
		// whatever the nested calls report.
		int typeOfSourceParameter = -1;
		int typeOfTargetParameter = -1;
		String shortNameOfSourceParameter = null;
		String shortNameOfTargetParameter = null;
		MCDValue valueOfSourceParameter = null;
		MCDValue valueOfTargetParameter = null;
		String valueOfSourceParameterAsString = null;
		String valueOfTargetParameterAsString = null;
		MCDError errorOfSourceParameter = null;
		MCDError errorOfTargetParameter = null;
		String errorOfSourceParameterAsString = null;
		String errorOfTargetParameterAsString = null;

		logger.trace("Entering compareAndCompleteResponseParameter(...).");

		// Check for type ...
		typeOfSourceParameter = pSourceParameter.getType();
		typeOfTargetParameter = pTargetParameter.getType();
		logger.debug("Type of source parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfSourceParameter));
		logger.debug("Type of target parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfTargetParameter));
		// Allowed pairs are equal type codes or source 15 with target 22; the reverse, source 22
		// with target 15, falls through to the mismatch branch and returns false.
		if (typeOfSourceParameter == 15 && typeOfTargetParameter == 22) {
			// this is OK because the parameter equals the first of the FIELD
			// carrying the same data
		}
		// also OK if the types are the same
		else if (typeOfTargetParameter == typeOfSourceParameter) {
			// OK, types are the same
		}
		// in any other case the types do not match!
		else {
			logger.error(
					"The type of the target parameter (" + McdEnumDecoder.decodeMcdDataType(typeOfTargetParameter) + ") does NOT match the type of the source parameter ("
							+ McdEnumDecoder.decodeMcdDataType(typeOfSourceParameter) + ")!");
			return false;
		}

		// Check for SHORT-NAME ...
		shortNameOfSourceParameter = pSourceParameter.getShortName();
		shortNameOfTargetParameter = pTargetParameter.getShortName();
		logger.debug("SHORT-NAME of source parameter: " + shortNameOfSourceParameter);
		logger.debug("SHORT-NAME of target parameter: " + shortNameOfTargetParameter);
		// Short names must be equal exactly, since String.equals compares case-sensitively.
		if (!shortNameOfTargetParameter.equals(shortNameOfSourceParameter)) {
			logger.error(
					"The SHORT-NAME of target parameter (" + shortNameOfTargetParameter + ") does NOT match the SHORT-NAME of the source parameter (" + shortNameOfSourceParameter + ")!");
			return false;
		}

		// If parameter has error then copy error if required
		// but if the parameter has a value copy it if required
		// but if the parameter is of type MULTIPLEXER,FIELD,ELEMENT, or
		// STRUCTURE then compare and complete
		switch (typeOfSourceParameter) {
		// Dispatch uses the source type code: 16 goes to the multiplexer path, 15 and 22 to the
		// field path, 17, 21 and 24 to the structure path, and the long list below to error or
		// value copying. Codes in none of these groups reach default and change nothing, yet still
		// return true.
		case 16:
			compareAndCompleteMultiplexer(pSourceParameter, pTargetParameter);
			break;

		case 15:
		case 22:
			compareAndCompleteField(pSourceParameter, pTargetParameter);
			break;

		case 17:
		case 21:
		case 24:
			compareAndCompleteStructure(pSourceParameter, pTargetParameter); // TODO
			// check
			// if
			// this
			// is
			// correct
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 18:
		case 19:
		case 20:
		case 23:
		case 25:
		case 26:
		case 255:
			// A source error takes precedence over any value: the target gets the source error
			// when it has none or when its own error differs.
			if (pSourceParameter.hasError()) {
				errorOfSourceParameter = pSourceParameter.getError();
				if (pTargetParameter.hasError()) {
					errorOfTargetParameter = pTargetParameter.getError();
					// Errors are compared as one string built from code, code description, vendor
					// code and vendor code description appended in that order.
					errorOfTargetParameterAsString = new StringBuilder().append(errorOfTargetParameter.getCode()).append(errorOfTargetParameter.getCodeDescription())
							.append(errorOfTargetParameter.getVendorCode()).append(errorOfTargetParameter.getVendorCodeDescription()).toString();
					errorOfSourceParameterAsString = new StringBuilder().append(errorOfSourceParameter.getCode()).append(errorOfSourceParameter.getCodeDescription())
							.append(errorOfSourceParameter.getVendorCode()).append(errorOfSourceParameter.getVendorCodeDescription()).toString();

					if (!errorOfTargetParameterAsString.equals(errorOfSourceParameterAsString)) {
						logger.debug("MCD error of " + shortNameOfTargetParameter + " does not match error of source parameter... copying value.");
						pTargetParameter.setError(errorOfSourceParameter);
					}
				} else {
					logger.debug("MCD error of " + shortNameOfTargetParameter + " is unset... copying error.");
					pTargetParameter.setError(errorOfSourceParameter);
				}
			} else {
				try {
					// A getValue that throws is read as an unset target value; the source value is
					// set and break leaves the switch, skipping the comparison below.
					valueOfTargetParameter = pTargetParameter.getValue();
				} catch (MCDException mcde) {
					logger.debug("MCD value of " + shortNameOfTargetParameter + " is unset... copying value.");
					pTargetParameter.setValue(pSourceParameter.getValue());
					break;
				}

				valueOfSourceParameter = pSourceParameter.getValue();
				valueOfTargetParameterAsString = valueOfTargetParameter.getValueAsString();
				logger.debug("Value of target parameter : " + valueOfTargetParameterAsString);
				valueOfSourceParameterAsString = valueOfSourceParameter.getValueAsString();
				logger.debug("Value of source parameter : " + valueOfSourceParameterAsString);

				// Values are compared through their string form; when they differ, the source
				// value is copied and the children are not visited.
				if (!valueOfTargetParameterAsString.equals(valueOfSourceParameterAsString)) {
					logger.debug("MCD value of " + shortNameOfTargetParameter + " does not match value of source parameter... copying value.");
					pTargetParameter.setValue(pSourceParameter.getValue());
				}
				else {
					// add parameters
					if (pSourceParameter.getType() == 23 && pSourceParameter.getParameters().getCount() > 0) {

						logger.debug("MCD parameter " + shortNameOfTargetParameter + " has subparameters... comparing subparameters.");

						// Children here are paired by index, not by short name as in the structure
						// and branch paths, so the target is assumed to hold a child at each
						// source index in the same order.
						for (int i = 0; i < pSourceParameter.getParameters().getCount(); i++) {
							MCDResponseParameter newSourceParameter = pSourceParameter.getParameters().getItemByIndex(i);
							MCDResponseParameter newTargetParameter = pTargetParameter.getParameters().getItemByIndex(i);
							compareAndCompleteResponseParameter(newSourceParameter, newTargetParameter);
						}
					}

				}


			}
			break;

		default:
			break;
		}

		logger.trace("Leaving compareAndCompleteResponseParameter(...).");

		// Reached after any dispatch branch, so true only means type and short name matched.
		return true;
	}

	/**
	 * @see com.evrirel.mcd.joblibrary2.util.AddWithContentHelper#compareAndCompleteStructure(
	 *      asam.d.MCDResponseParameter,asam.d.MCDResponseParameter)
	 */
	@Override
	public boolean compareAndCompleteStructure(MCDResponseParameter pSourceParameter, MCDResponseParameter pTargetParameter) throws MCDException {
		// Handles type codes 17, 21 and 24: counts child parameters on both sides, then completes
		// each target child found by a source child's short name. A count mismatch or a missing
		// child makes the result false without stopping the loop.
		MCDResponseParameters sourceParameters = null;
		MCDResponseParameters targetParameters = null;
		long numberOfSourceParameters = 0;
		long numberOfTargetParameters = 0;
		MCDResponseParameter currentSourceParameter = null;
		MCDResponseParameter currentTargetParameter = null;
		boolean result = true;

		logger.trace("Entering compareAndCompleteStructure(...).");

		// Get the number of parameters
		sourceParameters = pSourceParameter.getParameters();
		targetParameters = pTargetParameter.getParameters();
		numberOfSourceParameters = sourceParameters.getCount();
		numberOfTargetParameters = targetParameters.getCount();
		// These value reads serve only the log, but an MCDException from either one still
		// propagates before any child is processed.
		logger.debug("Number of source parameters (value)   : " + pSourceParameter.getValue().getUint32());
		logger.debug("Number of target parameters (value)   : " + pTargetParameter.getValue().getUint32());
		logger.debug("Number of source parameters (getCount): " + numberOfSourceParameters);
		logger.debug("Number of target parameters (getCount): " + numberOfTargetParameters);
		// Example: 3 source children and 2 target children log this error and set false, then all
		// 3 source children are still looked up, and the one with no target match is warned about
		// and skipped.
		if (numberOfTargetParameters != numberOfSourceParameters) {
			logger.error("The number of target parameters (" + numberOfTargetParameters + ") does NOT match the number of source parameters (" + numberOfSourceParameters + ")!");
			result = false;
		}

		// Are the parameter content the same?
		for (long i = 0; i < numberOfSourceParameters; i++) {
			currentSourceParameter = sourceParameters.getItemByIndex(i);
			try {
				currentTargetParameter = targetParameters.getItemByName(currentSourceParameter.getShortName());
			} catch (MCDException mcde) {
				logger.warn("There is no parameter named " + currentSourceParameter.getShortName() + " on the target side.");
				result = false;
				continue;
			}
			// The recursive result is ignored, so a nested type or name mismatch does not change
			// this method's result.
			this.compareAndCompleteResponseParameter(currentSourceParameter, currentTargetParameter);

		}

		logger.trace("Leaving compareAndCompleteStructure(...).");
		// False means only that the counts differed or some child was missing by name; exceptions
		// from nested calls propagate instead.
		return result;
	}

}
