package com.welnovik.automotive.mcd.joblibrary.audi.uds.jobs.mcd201;
import asam.d.MCDDbFlashDataBlock;
import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import com.evrirel.mcd.joblibrary2.jobs.AbstractJob;
import com.evrirel.mcd.joblibrary2.jobs.impl.AbstractSingleEcuJobImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MCD3_CheckOwnIdent extends AbstractSingleEcuJobImpl {
	
	/**
	 * Set to an error text only when ERASE blocks are outdated without DATA blocks.
	 */
	private String jobCompletionStatus = null;

	/**
	 * Maps each data block short name to its MCDDbFlashDataBlock.
	 */
	private Map programmableDbFlashDataBlockShortNames = null;

	/**
	 * Keyed by the MCDDbFlashDataBlock object, not by short name. Values are type strings such as
	 * DATA or ERASE.
	 */
	private Map programmableDbFlashDataBlockTypes = null;

	/**
	 * Short names of the outdated blocks. isUpdateNecessary may replace its contents with all
	 * known blocks.
	 */
	private ArrayList programmableDbFlashDataBlockNames = null;

	/**
	 * Checks if any program is to be loaded to the ECU
	 * This is done by reading the programmable data blocks of the database and
	 * then checking the number and type of the data block(s) that apparently
	 * have to be updated.
	 * 
	 * @return Returns a boolean value.
	 */
	private boolean isUpdateNecessary() {

		// Create local variables.
		String currentDbFlashDataBlockShortName = null;
		MCDDbFlashDataBlock currentDbFlashDataBlock = null;
		String currentDbFlashDataBlockType = null;

		long numberOfDriverBlocks = 0;
		long numberOfEraseBlocks = 0;
		long numberOfDataBlocks = 0;
		long numberOfEraseProgrammingRoutineBlocks = 0;
		long numberOfEraseRoutineBlocks = 0;
		long numberOfProgrammingRoutineBlocks = 0;
		long numberOfFlashDataBlocks = 0;

		Iterator programmableFlashDataBlockIterator = null; // To contain
															// iterator for
															// list of
															// programmable
															// data blocks.

		logger.debug("The following " + programmableDbFlashDataBlockNames.size()
		             + " data blocks are outdated:");

		// Walk through list of programmable flash data blocks.
		programmableFlashDataBlockIterator = programmableDbFlashDataBlockNames.iterator();
		while (programmableFlashDataBlockIterator.hasNext()) {

			// Get string for next data block.
			currentDbFlashDataBlockShortName = (String) programmableFlashDataBlockIterator.next();

			// Get MCDDbFlashDataBlock object for next data block.
			currentDbFlashDataBlock = (MCDDbFlashDataBlock) programmableDbFlashDataBlockShortNames
					.get(currentDbFlashDataBlockShortName);

			// Get type of next data block.
			currentDbFlashDataBlockType = (String) programmableDbFlashDataBlockTypes
					.get(currentDbFlashDataBlock);

			// Check the type of the next encountered programmable data block
			// and increase the corresponding counter.
			if (currentDbFlashDataBlockType.equals("DRIVER")) {
				numberOfDriverBlocks++;
			} else if (currentDbFlashDataBlockType.equals("ERASE")) {
				numberOfEraseBlocks++;
			} else if (currentDbFlashDataBlockType.equals("DATA")) {
				numberOfDataBlocks++;
			} else if (currentDbFlashDataBlockType.equals("ERASE_PROGRAMMING_ROUTINE")) {
				numberOfEraseProgrammingRoutineBlocks++;
			} else if (currentDbFlashDataBlockType.equals("ERASE_ROUTINE")) {
				numberOfEraseRoutineBlocks++;
			} else if (currentDbFlashDataBlockType.equals("PROGRAMMING_ROUTINE")) {
				numberOfProgrammingRoutineBlocks++;
			} else if (currentDbFlashDataBlockType.equals("FLASH_DATA")) {
				numberOfFlashDataBlocks++;
			}

			// Just debug...
			logger.debug("- [" + currentDbFlashDataBlockType + "] "
			             + currentDbFlashDataBlockShortName);
		}

		// Depending on whether there are data blocks that have to be updated
		// issue a corresponding log entry.
		// First check if there are blocks (DRIVER, ERASE, DATA)
		// that have to be updated. If that is true briefly list them.
		if (((numberOfDriverBlocks + numberOfEraseBlocks + numberOfDataBlocks) > 0)) {

			logMessage = numberOfDriverBlocks + " " + "DRIVER" + " blocks, ";
			logMessage = logMessage + numberOfEraseBlocks + " " + "ERASE" + " blocks, and ";
			logMessage = logMessage + numberOfDataBlocks + " " + "DATA" + " blocks are outdated.";

			logger.debug(logMessage);
		} else if (((numberOfEraseProgrammingRoutineBlocks + numberOfEraseRoutineBlocks
			     + numberOfProgrammingRoutineBlocks + numberOfFlashDataBlocks) > 0)) {

			// Otherwise list the outdated routine and FLASH_DATA blocks.
			logMessage = numberOfEraseProgrammingRoutineBlocks + " "
			             + "ERASE_PROGRAMMING_ROUTINE" + " blocks, ";
			logMessage = logMessage + numberOfEraseRoutineBlocks + " " + "ERASE_ROUTINE"
			             + " blocks, ";
			logMessage = logMessage + numberOfProgrammingRoutineBlocks + " "
			             + "PROGRAMMING_ROUTINE" + " blocks, and ";
			logMessage = logMessage + numberOfFlashDataBlocks + " " + "FLASH_DATA"
			             + " blocks are outdated.";

			logger.debug(logMessage);
		} else {
			// No outdated data blocks. (At least not for the blocks we deal
			// with in this job.)
			logger.debug("NO data blocks are outdated.");
		}

		// Now check if and what to do.
		if (numberOfDataBlocks == 0) {

			// Downloading ERASE blocks without DATA blocks would probably
			// render the ECU unusable, so all data blocks are programmed instead.
			if (numberOfEraseBlocks != 0) {

				logger.error("Downloading " + numberOfEraseBlocks + " " + "ERASE"
				             + " blocks but 0 " + "DATA" + " blocks would probably render the ECU"
				             + " unusable.");
				logger.error("Partial Programming will be disabled for security reasons!");

				// Clear list of programmable data blocks.
				programmableDbFlashDataBlockNames.clear();

				// Re-initialize list of programmable data blocks with all data
				// blocks.
				programmableDbFlashDataBlockNames.addAll(programmableDbFlashDataBlockShortNames
						.keySet());

				// Mark the own identifications as inconsistent.
				jobStatus = AbstractJob.JobStatus.INCONSISTENT_OWN_IDENTS;
				jobCompletionStatus = "Job completed with errors";

				return true;
				
			} else if (numberOfFlashDataBlocks == 0) {
				
				// Neither DATA nor FLASH_DATA blocks are outdated.
				return false;
			}
		}//numberOfDataBlocks == 0?
		
		// Update necessary.
		return true;
	}

	/**
	 * Searches the elements of a field for a response parameter with the
	 * requested name and returns the last one found. For elements that are
	 * fields themselves, the named parameter is taken from the last element
	 * of the field.
	 * 
	 * @param pResponseParameter -
	 *            The MCDResponseParameter instance to be searched for
	 *            pShortName
	 * @param pShortName -
	 *            The short name of the response parameter that shall be
	 *            extracted
	 * @return Reference to the requested MCDResponseParameter instance, or
	 *         null if none is found.
	 */
	private MCDResponseParameter getLastResponseParameterOfFieldByName(
	                                                                   MCDResponseParameter pResponseParameter,
	                                                                   String pShortName)
			throws MCDException {

		long numberFieldElements = 0;
		MCDResponseParameters fieldElements = null;
		MCDResponseParameter responseParameter = null;
		MCDResponseParameter currentResponseParameter = null;
		String responseParameterName = null;

		logger.trace("Entering getLastResponseParameterOfFieldByName()...");

		// Identify the elements of the field to be searched.
		try {
			// Failures are logged and rethrown unchanged, so the caller still receives the
			// MCDException.
			fieldElements = pResponseParameter.getParameters();
		} catch (MCDException mcde) {
			logger.fatal("Error getting elements of field.");
			throw mcde;
		}

		// Identify the number of elements of the field to be searched.
		try {
			numberFieldElements = fieldElements.getCount();
		} catch (MCDException mcde) {
			logger.fatal("Error getting number of response parameters in field.");
			throw mcde;
		}

		// Iterate through elements of the field to be searched, checking them
		// in turn by comparing the requested name with their short names.
		int elementIndex = 0;

		// The loop does not stop at a match, so the last matching element wins. A field with zero
		// elements returns null.
		while (elementIndex < numberFieldElements) {
			try {
				currentResponseParameter = fieldElements.getItemByIndex(elementIndex);

				// Type 17: the element is a field itself; take the named
				// parameter from the last element of the field.
				if (currentResponseParameter.getType() == 17) {

					// Always reads the last element of the field, whatever the current index.
					// Every type-17 element therefore repeats the same lookup and overwrites any
					// earlier match.
					responseParameter = fieldElements.getItemByIndex(numberFieldElements - 1)
							.getParameters().getItemByName(pShortName);

				} else {

					try {
						responseParameterName = currentResponseParameter.getShortName();
						
						if (responseParameterName.startsWith("#RtGen_")) {
							
							// Retain only label. 
							// Remove "#RtGen_" prefix and the part after the last "_".
							responseParameterName = responseParameterName.replaceFirst("#RtGen_", "");
							// E.g. "#RtGen_Speed_2" becomes "Speed_2" and then "Speed". A name
							// with no further "_" after the prefix makes lastIndexOf return -1,
							// and substring then throws StringIndexOutOfBoundsException, which the
							// MCDException handlers do not catch.
							responseParameterName = responseParameterName.substring(0, responseParameterName.lastIndexOf("_"));
						}
					} catch (MCDException mcde) {
						// This rethrow is caught again by the outer handler, so both fatal
						// messages are logged.
						logger.fatal("Error getting SHORT-NAME of response parameter with index "
						             + elementIndex + ".");
						throw mcde;
					}

					if ((responseParameterName != null) && (responseParameterName.equals(pShortName))) {
						responseParameter = currentResponseParameter;
					}
				}
			} catch (MCDException mcde) {
				logger.fatal("Error getting response parameter with index " + elementIndex
				             + " from field.");
				throw mcde;
			}

			elementIndex++;
		}

		logger.trace("Leaving getLastResponseParameterOfFieldByName()...");

		return responseParameter;
	}


	public static final class JobStep implements Comparable {

		public static final JobStep READ_DATA_BLOCKS = new JobStep("READ_DATA_BLOCKS");

		public static final JobStep CHECK_FOR_ZERO_DATA_BLOCKS = new JobStep(
				"CHECK_FOR_ZERO_DATA_BLOCKS");

		public static final JobStep READ_FLASH_SESSION_NAME = new JobStep("READ_FLASH_SESSION_NAME");

		public static final JobStep EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS = new JobStep(
				"EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS");

		public static final JobStep READ_OWN_IDENTS = new JobStep("READ_OWN_IDENTS");

		public static final JobStep EXECUTE_DATA_PRIMITIVES = new JobStep("EXECUTE_DATA_PRIMITIVES");

		public static final JobStep EVALUATE_RESPONSE_PARAMETERS = new JobStep(
				"EVALUATE_RESPONSE_PARAMETERS");

		public static final JobStep CHECK_OWN_IDENTS = new JobStep("CHECK_OWN_IDENTS");

		public static final JobStep RESET_REPEAT_REQUEST_COUNTER_APP = new JobStep(
				"RESET_REPEAT_REQUEST_COUNTER_APP");

		public static final JobStep CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS = new JobStep(
				"CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS");

		public static final JobStep DONE = new JobStep("DONE");

		/**
		 * Static initializers run in textual order, so the constants above are built while this is
		 * still 0 and get ordinals 0 to 10. This line then resets it to 0. A constant declared
		 * below this line would restart at 0 and share an ordinal, so new steps belong above it.
		 */
		private static int nextOrdinal = 0;

		/**
		 * valueOf searches only this array, so a new step must also be listed here to be found by
		 * name.
		 */
		static final JobStep[] values = new JobStep[] { READ_DATA_BLOCKS,
		                                               CHECK_FOR_ZERO_DATA_BLOCKS,
		                                               READ_FLASH_SESSION_NAME,
		                                               EVALUATE_PROGRAMMING_STATE_OF_LOGICAL_SOFTWARE_BLOCKS,
		                                               READ_OWN_IDENTS, EXECUTE_DATA_PRIMITIVES,
		                                               EVALUATE_RESPONSE_PARAMETERS,
		                                               CHECK_OWN_IDENTS,
		                                               RESET_REPEAT_REQUEST_COUNTER_APP,
		                                               CHECK_FOR_LEFT_DATA_BLOCKS_IGNORING_DRIVERS,
		                                               DONE };

		public static final List VALUES = Collections.unmodifiableList(Arrays
				.asList(values));

		private final int ordinal = nextOrdinal++;

		private final String name;

		private JobStep(String pName) {
			this.name = pName;
		}

		/**
		 * Returns the job step with the given name.
		 * 
		 * @param pName
		 *            the name to be converted
		 * @return the matching job step
		 * @throws IllegalArgumentException
		 *             if no job step has the given name
		 */
		public static final JobStep valueOf(String pName) throws IllegalArgumentException {
			// A null pName throws NullPointerException on the first comparison. An unknown name
			// throws IllegalArgumentException.
			JobStep jobStep = null;

			for (Iterator jobStepIterator = VALUES.iterator(); jobStepIterator.hasNext();) {
				jobStep = (JobStep) jobStepIterator.next();

				if (pName.equals(jobStep.toString())) {
					return jobStep;
				}
			}

			throw new IllegalArgumentException("Cannot parse '" + pName + "' into an "
			                                   + "element of " + "JobStep" + "!");
		}

		/**
		 * Orders steps by declaration order, e.g. READ_DATA_BLOCKS (0) before DONE (10). The
		 * subtraction cannot overflow for ordinals this small.
		 */
		public final int compareTo(Object pObject) {
			return (ordinal - ((JobStep) pObject).ordinal);
		}

		/**
		 * Identity comparison. Each step exists exactly once, since the constructor is private.
		 */
		public final boolean equals(Object pObject) {
			return (super.equals(pObject));
		}

		public final int hashCode() {
			return (super.hashCode());
		}

		public final int intValue() {
			return ordinal;
		}

		public final String toString() {
			return name;
		}
	}
}
