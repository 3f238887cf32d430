/*
 * Copies diagnostic response content from a source parameter tree into a target tree, then repairs
 * the target by walking both trees side by side. The three public add methods first log type
 * checks, then let the MCD collection add an element or multiplexer branch, and finally pass the
 * source and the new target to a compareAndComplete method. compareAndCompleteResponseParameter
 * checks type and SHORT-NAME, then either copies a simple value or dispatches by type code to the
 * field, multiplexer or structure variant. Each of those variants recurses back into it for nested
 * children. The logger passed to the constructor is the only shared state.
 */
package com.evrirel.mcd.joblibrary.util.impl;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.util.AddWithContentHelper;
import com.evrirel.mcd.joblibrary2.util.McdEnumDecoder;
import com.evrirel.mcd.joblibrary.util.logging.Logger;

public class AddWithContentHelperImpl implements AddWithContentHelper {
	/**
	 * Receives every trace, debug, warning and error line; type mismatches in the add methods are
	 * reported only here rather than thrown.
	 */
	protected Logger logger = null;

	public AddWithContentHelperImpl(Logger pLogger) {
		this.logger = pLogger;
	}

	/**
	 * Adds pResponseParameter as a new element of the collection pResponseParameters and returns
	 * the new element after comparing and completing it against the source. The collection's
	 * parent is expected to carry type code 22 or 15, the codes
	 * compareAndCompleteResponseParameter sends to compareAndCompleteField, and the source is
	 * expected to carry type code 17. Either mismatch is only logged, and the add still runs.
	 */
	public MCDResponseParameter addElementWithContent(MCDResponseParameters pResponseParameters, MCDResponseParameter pResponseParameter) throws MCDException {
		MCDResponseParameter param_targetField = null;
		String shortNameOfTargetField = null;
		int typeOfTargetField = -1;
		int typeOfSourceFieldElement = -1;
		MCDResponseParameter param_targetFieldElement = null;

		this.logger.trace("Entering addElementWithContent(...).");

		// The collection itself carries no type or name, so its owning parameter is fetched; the
		// cast fails with ClassCastException if that parent is not a response parameter.
		param_targetField = (MCDResponseParameter) pResponseParameters.getParent();
		shortNameOfTargetField = param_targetField.getShortName();

		this.logger.debug("Adding element to FIELD '" + shortNameOfTargetField + "'.");

		typeOfTargetField = param_targetField.getType();

		if ((typeOfTargetField != 22)
				&& (typeOfTargetField != 15)) {
			this.logger.error("addMuxBranchByIndexWithContent(...) must NOT be called with a response parameter "
					+ "of type " + McdEnumDecoder.decodeMcdDataType(typeOfTargetField) + " as target!");
		}

		typeOfSourceFieldElement = pResponseParameter.getType();

		if (typeOfSourceFieldElement != 17) {
			this.logger.error("addMuxBranchByIndexWithContent(...) must NOT be called with a response parameter "
					+ "of type " + McdEnumDecoder.decodeMcdDataType(typeOfSourceFieldElement) + " as source!");
		}

		// The library performs the actual add from the source; an MCDException here propagates to
		// the caller and nothing is completed.
		param_targetFieldElement = pResponseParameters.addElementWithContent(pResponseParameter);

		// Walks the source and the new element in parallel so that simple values that differ, or
		// cannot be read on the target, are overwritten from the source; the boolean result is not
		// checked.
		compareAndCompleteResponseParameter(pResponseParameter, param_targetFieldElement);

		this.logger.trace("Leaving addElementWithContent(...).");

		return param_targetFieldElement;
	}

	/**
	 * Adds the branch selected by pIndexOfMuxBranch to the multiplexer owning pResponseParameters,
	 * fills it from pMuxBranchParameters and returns it after completing it. Unlike
	 * addMuxBranchWithContent, there is no error check on the source branch, and a failed add
	 * propagates as MCDException.
	 */
	public MCDResponseParameter addMuxBranchByIndexWithContent(MCDResponseParameters pResponseParameters, short pIndexOfMuxBranch, MCDResponseParameters pMuxBranchParameters)
			throws MCDException {
		MCDResponseParameter param_targetMux = null;
		MCDResponseParameter param_sourceMuxBranch = null;
		String shortNameOfTargetMux = null;
		int typeOfTargetMux = -1;
		int typeOfSourceMuxBranch = -1;
		MCDResponseParameter param_targetMuxBranch = null;

		this.logger.trace("Entering addMuxBranchByIndexWithContent(...).");

		param_targetMux = (MCDResponseParameter) pResponseParameters.getParent();
		// The source branch is the owner of the supplied branch parameter collection; its type and
		// later its children are compared with the new target branch.
		param_sourceMuxBranch = (MCDResponseParameter) pMuxBranchParameters.getParent();
		shortNameOfTargetMux = param_targetMux.getShortName();

		this.logger.debug("Adding MUX branch with index " + pIndexOfMuxBranch + " to MULTIPLEXER '" + shortNameOfTargetMux + "'.");

		typeOfTargetMux = param_targetMux.getType();

		// Code 16 is the one compareAndCompleteResponseParameter dispatches to
		// compareAndCompleteMultiplexer; a different code is logged but not rejected.
		if (typeOfTargetMux != 16) {
			this.logger.error("addMuxBranchByIndexWithContent(...) must NOT be called with a response parameter "
					+ "of type " + McdEnumDecoder.decodeMcdDataType(typeOfTargetMux) + " as target!");
		}

		typeOfSourceMuxBranch = param_sourceMuxBranch.getType();

		if (typeOfSourceMuxBranch != 17) {
			this.logger.error("addMuxBranchByIndexWithContent(...) must NOT be called with a response parameter "
					+ "of type " + McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch) + " as source!");
		}

		param_targetMuxBranch = pResponseParameters.addMuxBranchByIndexWithContent(pIndexOfMuxBranch, pMuxBranchParameters);

		// compareAndCompleteMuxBranch catches its own MCDException, so a failure while completing
		// is only logged and the new branch is still returned.
		compareAndCompleteMuxBranch(param_sourceMuxBranch, param_targetMuxBranch);

		this.logger.trace("Leaving addMuxBranchByIndexWithContent(...).");

		return param_targetMuxBranch;
	}

	/**
	 * Adds the branch named pShortNameOfMuxBranch to the multiplexer owning pResponseParameters
	 * and returns it. When the library add fails, the failure is logged rather than thrown and
	 * null is returned.
	 */
	public MCDResponseParameter addMuxBranchWithContent(MCDResponseParameters pResponseParameters, String pShortNameOfMuxBranch, MCDResponseParameters pMuxBranchParameters)
			throws MCDException {
		MCDResponseParameter param_targetMux = null;
		MCDResponseParameter param_sourceMuxBranch = null;
		String shortNameOfTargetMux = null;
		String shortNameOfSourceMuxBranch = null;
		int typeOfTargetMux = -1;
		int typeOfSourceMuxBranch = -1;
		MCDResponseParameter param_targetMuxBranch = null;

		this.logger.trace("Entering addMuxBranchWithContent(...).");

		param_targetMux = (MCDResponseParameter) pResponseParameters.getParent();
		param_sourceMuxBranch = (MCDResponseParameter) pMuxBranchParameters.getParent();
		shortNameOfTargetMux = param_targetMux.getShortName();
		shortNameOfSourceMuxBranch = param_sourceMuxBranch.getShortName();

		this.logger.debug("Adding MUX branch '" + shortNameOfSourceMuxBranch + "' to MULTIPLEXER '" + shortNameOfTargetMux + "'.");

		typeOfTargetMux = param_targetMux.getType();

		if (typeOfTargetMux != 16) {
			this.logger.error("addMuxBranchWithContent(...) must NOT be called with a response parameter "
					+ "of type " + McdEnumDecoder.decodeMcdDataType(typeOfTargetMux) + " as target!");
		}

		typeOfSourceMuxBranch = param_sourceMuxBranch.getType();

		if (typeOfSourceMuxBranch != 17) {
			this.logger.error("addMuxBranchWithContent(...) must NOT be called with a response parameter "
					+ "of type " + McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch) + " as source!");
		}

		// A source branch that reports an error is not handed to the library's content copy.
		// Instead an empty branch with the same name is added, and the later
		// compareAndCompleteMuxBranch call walks the source children to complete the new branch's
		// values.
		if (param_sourceMuxBranch.hasError()) {
			this.logger.warn("Source MUX branch has error! Adding empty MUX branch and copying content internally...");

			try {
				param_targetMuxBranch = pResponseParameters.addMuxBranch(pShortNameOfMuxBranch);
			} catch (MCDException mcde) {
				this.logger.warn("Error adding MUX empty branch!");
				this.logger.logThrowable(mcde);
			}
		} else {
			try {
				param_targetMuxBranch = pResponseParameters.addMuxBranchWithContent(pShortNameOfMuxBranch, pMuxBranchParameters);
			} catch (MCDException mcde) {
				this.logger.warn("Error adding MUX branch with content!");
				this.logger.logThrowable(mcde);
			}
		}

		// Comparing/completing the target parameter's contents.
		if (param_targetMuxBranch != null) {
			// Skipped when the add failed, since there is then no target branch to walk; the null
			// is returned to the caller.
			compareAndCompleteMuxBranch(param_sourceMuxBranch, param_targetMuxBranch);
		}

		this.logger.trace("Leaving addMuxBranchWithContent(...).");

		return param_targetMuxBranch;
	}

	/**
	 * Completes a target field from a source field and returns false only when copying stops at an
	 * erroneous source element. Each side's length is read twice: as the field's own uint32 value
	 * and as the size of its child collection. Work is done only when both measures differ between
	 * source and target and the target is empty by both. For example, source value 3 with 3
	 * children against target value 0 with 0 children copies all 3 elements. A target with value 0
	 * but 1 child, or any partly filled target, is left unchanged and true is returned.
	 */
	public boolean compareAndCompleteField(MCDResponseParameter pSourceParameter, MCDResponseParameter pTargetParameter) throws MCDException {
		MCDResponseParameters sourceParameters = null;
		MCDResponseParameters targetParameters = null;
		long numberOfSourceParametersFieldValue = 0;
		long numberOfTargetParametersFieldValue = 0;
		long numberOfSourceParameters = 0;
		long numberOfTargetParameters = 0;
		MCDResponseParameter currentSourceParameter = null;
		MCDResponseParameter currentTargetParameter = null;

		this.logger.trace("Entering compareAndCompleteField(...).");

		numberOfSourceParametersFieldValue = pSourceParameter.getValue().getUint32();
		numberOfTargetParametersFieldValue = pTargetParameter.getValue().getUint32();

		this.logger.debug("Number of source parameters (FIELD)     : " + numberOfSourceParametersFieldValue);
		this.logger.debug("Number of target parameters (FIELD)     : " + numberOfTargetParametersFieldValue);

		sourceParameters = pSourceParameter.getParameters();
		targetParameters = pTargetParameter.getParameters();

		numberOfSourceParameters = sourceParameters.getCount();
		numberOfTargetParameters = targetParameters.getCount();

		this.logger.debug("Number of source parameters (collection): " + numberOfSourceParameters);
		this.logger.debug("Number of target parameters (collection): " + numberOfTargetParameters);

		if ((numberOfTargetParametersFieldValue != numberOfSourceParametersFieldValue) && (numberOfTargetParameters != numberOfSourceParameters)) {
			// The number of source and target parameters do NOT match.
			if ((numberOfTargetParametersFieldValue == 0) && (numberOfTargetParameters == 0)) {
				// The target FIELD is empty, so all elements are copied from the source FIELD.
				this.logger.debug("Copying " + (numberOfSourceParameters - numberOfTargetParameters) + " missing FIELD element(s) from source to target FIELD...");

				// Elements are appended in source order, so target index i matches source index i.
				for (long i = 0; i < numberOfSourceParameters; i++) {
					currentSourceParameter = sourceParameters.getItemByIndex(i);

					if (currentSourceParameter.hasError()) {
						// In a field the elements behind an erroneous one are likely to be also erroneous...
						this.logger.error("Aborting copy of FIELD elements at parameter with index " + i + " of " + (numberOfSourceParameters - 1) + " since it has errors (and probably "
								+ "all following parameters would also be erroneous)!");
						// Elements copied before index i stay in the target; for example, an error
						// at index 2 of 5 leaves elements 0 and 1 copied and returns false.
						return false;
					}

					// The library copies the element, and the recursive call that follows
					// overwrites any child value that still differs from the source.
					currentTargetParameter = targetParameters.addElementWithContent(currentSourceParameter);

					// Comparing/completing the FIELD element contained in the target FIELD.
					compareAndCompleteResponseParameter(currentSourceParameter, currentTargetParameter);
				}
			}
		}

		this.logger.trace("Leaving compareAndCompleteField(...).");

		return true;
	}

	/**
	 * Gives a target multiplexer a branch when it has none by copying the single branch of the
	 * source; any other combination of branch counts changes nothing. The uint32 values of both
	 * multiplexers are read only for logging.
	 */
	public void compareAndCompleteMultiplexer(MCDResponseParameter pSourceMultiplexer, MCDResponseParameter pTargetMultiplexer) throws MCDException {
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

		this.logger.trace("Entering compareAndCompleteMultiplexer(...).");

		shortNameOfSourceMultiplexer = pSourceMultiplexer.getShortName();
		shortNameOfTargetMultiplexer = pTargetMultiplexer.getShortName();

		this.logger.debug("SHORT-NAME of source MULTIPLEXER: " + shortNameOfSourceMultiplexer);
		this.logger.debug("SHORT-NAME of target MULTIPLEXER: " + shortNameOfTargetMultiplexer);

		branchIndexOfSourceMultiplexer = pSourceMultiplexer.getValue().getUint32();
		branchIndexOfTargetMultiplexer = pTargetMultiplexer.getValue().getUint32();

		this.logger.debug("Branch index of source MULTIPLEXER: " + branchIndexOfSourceMultiplexer);
		this.logger.debug("Branch index of target MULTIPLEXER: " + branchIndexOfTargetMultiplexer);

		sourceMuxBranches = pSourceMultiplexer.getParameters();
		targetMuxBranches = pTargetMultiplexer.getParameters();

		numberOfSourceMuxBranches = sourceMuxBranches.getCount();
		numberOfTargetMuxBranches = targetMuxBranches.getCount();

		this.logger.debug("Number of branches in source MULTIPLEXER: " + numberOfSourceMuxBranches);
		this.logger.debug("Number of branches in target MULTIPLEXER: " + numberOfTargetMuxBranches);

		// If the target MUX has no branch then add the only branch from the source MUX to the target MUX.
		if ((numberOfSourceMuxBranches == 1) && (numberOfTargetMuxBranches == 0)) {
			this.logger.debug("Target MULTIPLEXER has no MUX branch selected...copying MUX branch from source MULTIPLEXER.");

			sourceMuxBranch = sourceMuxBranches.getItemByIndex(0);
			shortNameOfSourceMuxBranch = sourceMuxBranch.getShortName();
			sourceMuxBranchParameters = sourceMuxBranch.getParameters();

			this.logger.debug("Copying source MUX branch '" + shortNameOfSourceMuxBranch + "' from source to target MULTIPLEXER.");

			// Going through addMuxBranchWithContent means the new branch is also compared and
			// completed, and an erroneous source branch falls back to an empty branch plus
			// completion; a failed add leaves the target without a branch.
			addMuxBranchWithContent(targetMuxBranches, shortNameOfSourceMuxBranch, sourceMuxBranchParameters);

			// Scanning the target MuxBranches again to have an updated view.
			numberOfTargetMuxBranches = targetMuxBranches.getCount();

			// The count is read again because the add may have failed inside
			// addMuxBranchWithContent without throwing; anything other than exactly one branch is
			// logged, not thrown.
			if (numberOfTargetMuxBranches != 1) {
				this.logger.error("Number of MUX branches in target MULTIPLEXER: " + numberOfTargetMuxBranches);
			}
		}

		this.logger.trace("Leaving compareAndCompleteMultiplexer(...).");
	}

	/**
	 * Checks that two branches share type and SHORT-NAME, returning false on either mismatch, then
	 * completes every source child against the target child with the same SHORT-NAME. Children are
	 * paired by name rather than by index, so their order may differ between the two branches. Any
	 * MCDException raised during the walk, including from nested completions, is caught and
	 * logged, and the method still returns true, so it never throws it.
	 */
	public boolean compareAndCompleteMuxBranch(MCDResponseParameter pSourceMuxBranch, MCDResponseParameter pTargetMuxBranch) {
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

		this.logger.trace("Entering compareAndCompleteMuxBranch(...).");

		try {
			typeOfSourceMuxBranch = pSourceMuxBranch.getType();
			typeOfTargetMuxBranch = pTargetMuxBranch.getType();

			this.logger.debug("Type of source parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch));
			this.logger.debug("Type of target parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfTargetMuxBranch));

			if (typeOfTargetMuxBranch != typeOfSourceMuxBranch) {
				this.logger.error("The type of target MUX branch (" + McdEnumDecoder.decodeMcdDataType(typeOfTargetMuxBranch) + ") does NOT match the type of the source MUX branch ("
						+ McdEnumDecoder.decodeMcdDataType(typeOfSourceMuxBranch) + ")!");
				return false;
			}

			shortNameOfSourceMuxBranch = pSourceMuxBranch.getShortName();
			shortNameOfTargetMuxBranch = pTargetMuxBranch.getShortName();

			this.logger.debug("SHORT-NAME of source MUX branch: " + shortNameOfSourceMuxBranch);
			this.logger.debug("SHORT-NAME of target MUX branch: " + shortNameOfTargetMuxBranch);

			if (!shortNameOfTargetMuxBranch.equals(shortNameOfSourceMuxBranch)) {
				this.logger.error("The SHORT-NAME of target MUX branch (" + shortNameOfTargetMuxBranch + ") does NOT match the SHORT-NAME of the source MUX branch ("
						+ shortNameOfSourceMuxBranch + ")!");
				return false;
			}

			sourceMuxBranchParameters = pSourceMuxBranch.getParameters();
			targetMuxBranchParameters = pTargetMuxBranch.getParameters();

			numberOfSourceMuxBranchParameters = sourceMuxBranchParameters.getCount();
			numberOfTargetMuxBranchParameters = targetMuxBranchParameters.getCount();

			this.logger.debug("Number of parameters in source MUX branch: " + numberOfSourceMuxBranchParameters);
			this.logger.debug("Number of parameters in target MUX branch: " + numberOfTargetMuxBranchParameters);

			// Comparing/completing all the parameters nested inside the MUX branch.
			for (long i = 0; i < numberOfSourceMuxBranchParameters; i++) {
				currentSourceMuxBranchParameter = sourceMuxBranchParameters.getItemByIndex(i);
				// The lookup uses the source child's SHORT-NAME. The nested completion's return
				// value is ignored, so one mismatched child does not stop the remaining ones.
				currentTargetMuxBranchParameter = targetMuxBranchParameters.getItemByName(currentSourceMuxBranchParameter.getShortName());

				compareAndCompleteResponseParameter(currentSourceMuxBranchParameter, currentTargetMuxBranchParameter);
			}
		} catch (MCDException mcde) {
			this.logger.warn("Error checking copy of MUX branch!");
			this.logger.logThrowable(mcde);
		}

		this.logger.trace("Leaving compareAndCompleteMuxBranch(...).");

		return true;
	}

	/**
	 * Compares one source and one target parameter and brings the target's content in line with
	 * the source. It returns false without changes when the type codes or SHORT-NAMEs differ, and
	 * true otherwise, whatever the nested calls report. Simple type codes get a value copy;
	 * container codes go to the field, multiplexer or structure variants, which call back here for
	 * each child and so walk the whole tree. Type codes not listed fall to default and are left
	 * untouched.
	 */
	public boolean compareAndCompleteResponseParameter(MCDResponseParameter pSourceParameter, MCDResponseParameter pTargetParameter) throws MCDException {
		int typeOfSourceParameter = -1;
		int typeOfTargetParameter = -1;
		String shortNameOfSourceParameter = null;
		String shortNameOfTargetParameter = null;
		MCDValue valueOfSourceParameter = null;
		MCDValue valueOfTargetParameter = null;
		String valueOfSourceParameterAsString = null;
		String valueOfTargetParameterAsString = null;

		this.logger.trace("Entering compareAndCompleteResponseParameter(...).");

		typeOfSourceParameter = pSourceParameter.getType();
		typeOfTargetParameter = pTargetParameter.getType();

		this.logger.debug("Type of source parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfSourceParameter));
		this.logger.debug("Type of target parameter: " + McdEnumDecoder.decodeMcdDataType(typeOfTargetParameter));

		if (typeOfTargetParameter != typeOfSourceParameter) {
			this.logger.error("The type of the target parameter (" + McdEnumDecoder.decodeMcdDataType(typeOfTargetParameter) + ") does NOT match "
					+ "the type of the source parameter (" + McdEnumDecoder.decodeMcdDataType(typeOfSourceParameter) + ")!");
			return false;
		}

		shortNameOfSourceParameter = pSourceParameter.getShortName();
		shortNameOfTargetParameter = pTargetParameter.getShortName();

		this.logger.debug("SHORT-NAME of source parameter: " + shortNameOfSourceParameter);
		this.logger.debug("SHORT-NAME of target parameter: " + shortNameOfTargetParameter);

		if (!shortNameOfTargetParameter.equals(shortNameOfSourceParameter)) {
			this.logger.error("The SHORT-NAME of target parameter (" + shortNameOfTargetParameter + ") does NOT match the SHORT-NAME of the source parameter (" + shortNameOfSourceParameter
					+ ")!");
			return false;
		}

		// Dispatch uses the source type only; the check above guarantees the target has the same
		// code.
		switch (typeOfSourceParameter) {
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

				// Simple and relatively "safe"/"robust" copying of value is possible...

				try {
					// Values are compared by their string form. If they differ, for example target
					// "0" and source "12", the source value is written into the target; equal
					// strings leave the target as it is.
					valueOfTargetParameter = pTargetParameter.getValue();
					valueOfSourceParameter = pSourceParameter.getValue();

					valueOfTargetParameterAsString = valueOfTargetParameter.getValueAsString();
					valueOfSourceParameterAsString = valueOfSourceParameter.getValueAsString();

					if (!valueOfTargetParameterAsString.equals(valueOfSourceParameterAsString)) {
						this.logger.debug("MCD value of " + shortNameOfTargetParameter + " does not match value of source parameter... coyping value.");

						// Replacing the target parameter value by the source parameter value.
						pTargetParameter.setValue(pSourceParameter.getValue());
					}
				} catch (MCDException mcde) {
					// A failure reading or rendering either value is treated as an unset target,
					// and the copy is attempted anyway; an MCDException from this setValue is not
					// caught and leaves the method.
					this.logger.debug("MCD value of " + shortNameOfTargetParameter + " is unset... coyping value.");

					// Replacing the target parameter value by the source parameter value.
					pTargetParameter.setValue(pSourceParameter.getValue());
				}

				break;

			case 15:
			case 22:
				// The field variant's result, including an aborted copy, is not passed on; this
				// method still returns true.
				compareAndCompleteField(pSourceParameter, pTargetParameter);

				break;

			case 16:
				compareAndCompleteMultiplexer(pSourceParameter, pTargetParameter);

				break;

			case 17:
			case 21:
			case 24:
				compareAndCompleteStructure(pSourceParameter, pTargetParameter);

				break;

			default:
				break;
		}

		this.logger.trace("Leaving compareAndCompleteResponseParameter(...).");

		return true;
	}

	/**
	 * Completes a target structure child by child, pairing children by index, and only when both
	 * sides hold the same number of children. A count mismatch is logged and returns false with
	 * the target unchanged. Unlike a field, a structure never gets missing children added here.
	 */
	public boolean compareAndCompleteStructure(MCDResponseParameter pSourceParameter, MCDResponseParameter pTargetParameter) throws MCDException {
		MCDResponseParameters sourceParameters = null;
		MCDResponseParameters targetParameters = null;
		long numberOfSourceParameters = 0;
		long numberOfTargetParameters = 0;
		MCDResponseParameter currentSourceParameter = null;
		MCDResponseParameter currentTargetParameter = null;

		this.logger.trace("Entering compareAndCompleteStructure(...).");

		sourceParameters = pSourceParameter.getParameters();
		targetParameters = pTargetParameter.getParameters();

		numberOfSourceParameters = sourceParameters.getCount();
		numberOfTargetParameters = targetParameters.getCount();

		// These uint32 values are read only for logging; an MCDException from reading them
		// propagates before any comparison.
		this.logger.debug("Number of source parameters (value)   : " + pSourceParameter.getValue().getUint32());
		this.logger.debug("Number of target parameters (value)   : " + pTargetParameter.getValue().getUint32());

		this.logger.debug("Number of source parameters (getCount): " + numberOfSourceParameters);
		this.logger.debug("Number of target parameters (getCount): " + numberOfTargetParameters);

		if (numberOfTargetParameters != numberOfSourceParameters) {
			this.logger.error("The number of target parameters (" + numberOfTargetParameters + ") does NOT match "
					+ "the number of source parameters (" + numberOfSourceParameters + ")!");
			if (numberOfTargetParameters > numberOfSourceParameters) {
				// Only a log line is written; the extra target children are neither listed nor
				// removed.
				this.logger.debug("Dumping target parameters (incl. " + (numberOfTargetParameters - numberOfSourceParameters) + ") superfluous parameters...");
			}
			return false;
		}

		// Comparing/completing all the parameters inside the structure.

		for (long i = 0; i < numberOfSourceParameters; i++) {
			currentSourceParameter = sourceParameters.getItemByIndex(i);
			currentTargetParameter = targetParameters.getItemByIndex(i);

			// Index pairing assumes both structures list their children in the same order. Names
			// are checked inside the call, which returns false for a mismatched pair without
			// stopping the loop.
			compareAndCompleteResponseParameter(currentSourceParameter, currentTargetParameter);
		}

		this.logger.trace("Leaving compareAndCompleteStructure(...).");

		return true;
	}
}
