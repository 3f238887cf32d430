/*
 * Keeps a record of every MCD object created through it (errors, exceptions, results, values, diag
 * com primitives and flash segment iterators), one Vector per kind, so that cleanup() can free
 * them all when a job ends. Each createManaged method asks the jobApi, logicalLink or job held
 * here to build the object, then appends it to the matching list. Each single release or remove
 * method checks the list first, frees the object through the same owner and then drops it from the
 * list. cleanup() empties every list, logging a warning instead of stopping when one object cannot
 * be freed.
 */
package com.evrirel.mcd.joblibrary2.util.impl;

import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDbFlashSegment;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDJobApi;
import asam.d.MCDLogicalLink;
import asam.d.MCDResult;
import asam.d.MCDValue;

import com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator;
import com.evrirel.mcd.joblibrary2.flash.impl.FlashSegmentIteratorImpl;
import com.evrirel.mcd.joblibrary2.flash.impl.FlashSegmentIteratorLegacyImpl;
import com.evrirel.mcd.joblibrary2.jobs.AbstractFlashJob;
import com.evrirel.mcd.joblibrary2.util.McdObjectManager;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.util.Vector;

/**
 * This is the implementation of the McdObjectManager interface.
 */
public class McdObjectManagerImpl implements McdObjectManager {

	/**
	 * Holds the logger that is used for all logging.
	 * It is initialized with null.
	 * The variable is assigned in the constructor.
	 */
	private Logger logger = null;
	
	/**
	 * The jobApi object.
	 */
	protected MCDJobApi jobApi = null;
	
	/**
	 * The selected logicalLink object.
	 */
	protected MCDLogicalLink logicalLink = null;
	
	/**
	 * The selected job object.
	 */
	protected MCDJob job = null;
	
	/**
	 * This Vector holds all diagComPrimitives that are manged by this object manager.
	 */
	protected Vector<MCDDiagComPrimitive> managedDiagComPrimitives = null;
	
	/**
	 * This Vector holds all errors that are manged by this object manager.
	 */
	protected Vector<MCDError> managedErrors = null;
	
	/**
	 * This Vector holds all exceptions that are manged by this object manager.
	 */
	protected Vector<MCDException> managedExceptions = null;
	
	/**
	 * This Vector holds all flash segment iterators that are manged by this object manager.
	 */
	protected Vector<FlashSegmentIterator> managedFlashSegmentIterators = null;
	
	/**
	 * This Vector holds all results that are manged by this object manager.
	 */
	protected Vector<MCDResult> managedResults = null;
	
	/**
	 * This Vector holds all values that are manged by this object manager.
	 */
	protected Vector<MCDValue> managedValues = null;
		
	/**
	 * Constructor to be used.
	 * @param pLogger			the logger to be used for logging
	 * @param pJobApi			the jobApi instance
	 * @param pLogicalLink		the selected logical link instance
	 * @param pJob				the selected job instance
	 */
	public McdObjectManagerImpl(Logger pLogger, MCDJobApi pJobApi, MCDLogicalLink pLogicalLink, MCDJob pJob) {
		// Each kind of object is freed through the owner that created it: errors, exceptions and
		// values through jobApi, diag com primitives through logicalLink, and results through job;
		// the logger is used by every method, so it must not be null.
		this.logger = pLogger;
		this.logicalLink = pLogicalLink;
		this.jobApi = pJobApi;
		this.job = pJob;
		
		// All six lists start empty rather than null, so the isEmpty and contains checks in the
		// other methods need no null guard.
		this.managedErrors = new Vector<MCDError>();
		this.managedDiagComPrimitives = new Vector<MCDDiagComPrimitive>();
		this.managedExceptions = new Vector<MCDException>();
		this.managedFlashSegmentIterators = new Vector<FlashSegmentIterator>();
		this.managedResults = new Vector<MCDResult>();
		this.managedValues = new Vector<MCDValue>();
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#cleanup()
	 */
	public void cleanup() {
		this.logger.trace("Entering cleanup().");
		
		// Iterators are removed first and diag com primitives second, then results, values,
		// exceptions and errors are released; each helper empties its list even when single frees
		// fail, so a second cleanup() call finds nothing left to free.
		this.removeAllManagedFlashSegmentIterators();
		this.removeAllManagedDiagComPrimitives();
		this.releaseAllManagedResults();
		this.releaseAllManagedValues();
		this.releaseAllManagedExceptions();
		this.releaseAllManagedErrors();
		
		this.logger.trace("Leaving cleanup().");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedError(int, java.lang.String, int, java.lang.String, int)
	 */
	public MCDError createManagedError(	int pCode, 
										String pCodeDescription,
										int pVendorCode, 
										String pVendorCodeDescription, 
										int pSeverity) throws MCDException {
		MCDError mcdError = null;
		
		this.logger.trace("Entering createManagedError(...).");
		
		// If createError throws, the exception reaches the caller before addElement runs, so a
		// failed creation leaves nothing tracked; the other create methods follow the same order.
		mcdError = jobApi.createError(	pCode, 
										pCodeDescription, 
										pVendorCode, 
										pVendorCodeDescription, 
										pSeverity);
		
		this.managedErrors.addElement(mcdError);
		
		this.logger.trace("Leaving createManagedError(...).");
		
		return mcdError;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedDiagComPrimitiveByDbObject(asam.d.MCDDbDiagComPrimitive)
	 */
	public MCDDiagComPrimitive createManagedDiagComPrimitiveByDbObject(MCDDbDiagComPrimitive pDbDiagComPrimitive) throws MCDException {
		MCDDiagComPrimitive mcdDiagComPrimitive = null;
		
		this.logger.trace("Entering createManagedDiagComPrimitiveByDbObject(...).");
		
		// Diag com primitives are created on the selected logical link, so cleanup() and
		// removeManagedDiagComPrimitive hand them back to that same link.
		mcdDiagComPrimitive = this.logicalLink.createDiagComPrimitiveByDbObject(pDbDiagComPrimitive);
		
		this.managedDiagComPrimitives.addElement(mcdDiagComPrimitive);
		
		this.logger.trace("Leaving createManagedDiagComPrimitiveByDbObject(...).");
		
		return mcdDiagComPrimitive;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedDiagComPrimitiveByName(java.lang.String)
	 */
	public MCDDiagComPrimitive createManagedDiagComPrimitiveByName(String pName) throws MCDException {
		MCDDiagComPrimitive mcdDiagComPrimitive = null;
		
		this.logger.trace("Entering createManagedDiagComPrimitiveByName(...).");
		
		// Same pattern as the creation by database object: create on the link, then track; the
		// name is passed through unchecked.
		mcdDiagComPrimitive = this.logicalLink.createDiagComPrimitiveByName(pName);
		
		this.managedDiagComPrimitives.addElement(mcdDiagComPrimitive);
		
		this.logger.trace("Leaving createManagedDiagComPrimitiveByName(...).");
		
		return mcdDiagComPrimitive;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedDiagComPrimitiveBySemanticAttribute(java.lang.String)
	 */
	public MCDDiagComPrimitive createManagedDiagComPrimitiveBySemanticAttribute(String pSemantic) throws MCDException {
		MCDDiagComPrimitive mcdDiagComPrimitive = null;
		
		this.logger.trace("Entering createManagedDiagComPrimitiveBySemanticAttribute(...).");
		
		// The semantic attribute string goes to the link as given; a failure propagates and
		// nothing is tracked.
		mcdDiagComPrimitive = this.logicalLink.createDiagComPrimitiveBySemanticAttribute(pSemantic);
		
		this.managedDiagComPrimitives.addElement(mcdDiagComPrimitive);
		
		this.logger.trace("Leaving createManagedDiagComPrimitiveBySemanticAttribute(...).");
		
		return mcdDiagComPrimitive;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedDiagComPrimitiveByType(int)
	 */
	public MCDDiagComPrimitive createManagedDiagComPrimitiveByType(int pType) throws MCDException {
		MCDDiagComPrimitive mcdDiagComPrimitive = null;
		
		this.logger.trace("Entering createManagedDiagComPrimitiveByType(...).");
		
		// The type code is passed through unchanged to the link.
		mcdDiagComPrimitive = this.logicalLink.createDiagComPrimitiveByType(pType);
		
		this.managedDiagComPrimitives.addElement(mcdDiagComPrimitive);
		
		this.logger.trace("Leaving createManagedDiagComPrimitiveByType(...).");
		
		return mcdDiagComPrimitive;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedDynIdComPrimitiveByTypeAndDefinitionMode(int, java.lang.String)
	 */
	public MCDDiagService createManagedDynIdComPrimitiveByTypeAndDefinitionMode(int pType, String pDefinitionMode) throws MCDException {
		MCDDiagService mcdDiagService = null;
		
		this.logger.trace("Entering createManagedDynIdComPrimitiveByTypeAndDefinitionMode(...).");
		
		// The MCDDiagService is kept in the diag com primitive list, so cleanup() removes it
		// through logicalLink.removeDiagComPrimitive like every other primitive.
		mcdDiagService = this.logicalLink.createDynIdComPrimitiveByTypeAndDefinitionMode(pType, pDefinitionMode);
		
		this.managedDiagComPrimitives.addElement(mcdDiagService);
		
		this.logger.trace("Leaving createManagedDynIdComPrimitiveByTypeAndDefinitionMode(...).");
		
		return mcdDiagService;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedException(int, int, java.lang.String, int, java.lang.String, int)
	 */
	public MCDException createManagedException(	int pType,
												int pCode,
												String pCodeDescription,
												int pVendorCode,
												String pVendorCodeDescription,
												int pSeverity) throws MCDException {
		MCDException mcdException = null;
		
		this.logger.trace("Entering createManagedException(...).");
		
		// The exception is only created and tracked here, not thrown; callers decide whether to
		// throw it, and it is still released by cleanup() either way.
		mcdException = this.jobApi.createException(	pType, 
													pCode, 
													pCodeDescription, 
													pVendorCode, 
													pVendorCodeDescription, 
													pSeverity);
		
		this.managedExceptions.addElement(mcdException);
		
		this.logger.trace("Leaving createManagedException(...).");
		
		return mcdException;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedFlashSegmentIterator(com.evrirel.mcd.joblibrary2.util.logging.Logger, com.evrirel.mcd.joblibrary2.jobs.AbstractFlashJob, asam.d.MCDJobApi, asam.d.MCDDbFlashSegment, long, boolean)
	 */
	public FlashSegmentIterator createManagedFlashSegmentIterator(	Logger pLogger,
																	AbstractFlashJob pFlashJob,
																	MCDJobApi pJobApi,
																	MCDDbFlashSegment pDbFlashSegment,
																	long pSizeOfDataChunks,
																	boolean pCreateLegacyIterator) {
		FlashSegmentIterator flashSegmentIterator = null;
		
		this.logger.trace("Entering createManagedFlashSegmentIterator(...).");
		
		// The flag picks the implementation; both receive the same five arguments, including the
		// logger and jobApi passed in here rather than this manager's own fields, and this method
		// declares no MCDException.
		if (pCreateLegacyIterator) {
			flashSegmentIterator = new FlashSegmentIteratorLegacyImpl(	pLogger, 
																		pFlashJob, 
																		pJobApi, 
																		pDbFlashSegment, 
																		pSizeOfDataChunks);
		} else {
			flashSegmentIterator = new FlashSegmentIteratorImpl(pLogger, 
																pFlashJob, 
																pJobApi, 
																pDbFlashSegment, 
																pSizeOfDataChunks);
		}
		
		// add has the same effect on a Vector as the addElement used by the other create methods.
		this.managedFlashSegmentIterators.add(flashSegmentIterator);
		
		this.logger.trace("Leaving createManagedFlashSegmentIterator(...).");
		
		return flashSegmentIterator;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedResult(int, int, java.lang.String, int, java.lang.String, int)
	 */
	public MCDResult createManagedResult(	int pResultType,
											int pCode,
											String pCodeDescription,
											int pVendorCode,
											String pVendorCodeDescription,
											int pSeverity) throws MCDException {
		MCDResult mcdResult = null;
		
		this.logger.trace("Entering createManagedResult(...).");
		
		// Results are created on the selected job rather than on jobApi, and are released through
		// job.releaseResult to match.
		mcdResult = this.job.createResult(	pResultType,
											pCode,
											pCodeDescription,
											pVendorCode,
											pVendorCodeDescription,
											pSeverity);
		
		this.managedResults.addElement(mcdResult);
		
		this.logger.trace("Leaving createManagedResult(...).");
		
		return mcdResult;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#createManagedValue(int)
	 */
	public MCDValue createManagedValue(int pDataType) throws MCDException {
		MCDValue mcdValue = null;
		
		this.logger.trace("Entering createManagedValue(...).");
		
		// Values come from jobApi and are released through jobApi.releaseValue.
		mcdValue = this.jobApi.createValue(pDataType);
		
		this.managedValues.addElement(mcdValue);
		
		this.logger.trace("Leaving createManagedValue(...).");
		
		return mcdValue;
	}
	
	/**
	 * Drains the error list front to back; the isEmpty guard is needed because firstElement throws
	 * NoSuchElementException on an empty Vector. Each element is removed even when releaseError
	 * fails, so the loop always ends: with three errors where the second fails, there are three
	 * release calls, one warning and an empty list.
	 */
	private void releaseAllManagedErrors() {
		MCDError currentError = null;
		
		this.logger.trace("Entering releaseAllManagedErrors().");
		
		if (!this.managedErrors.isEmpty()) {
			this.logger.debug("Releasing " + this.managedErrors.size() + " error(s).");
			
			do {
				currentError = this.managedErrors.firstElement();
				
				try {
					this.jobApi.releaseError(currentError);
				} catch (MCDException mcde) {
					// Only MCDException is caught; any other exception escapes cleanup() and
					// leaves the remaining elements in the list.
					this.logger.warn("Error occured while releasing MCDError. The provided error was either NOT managed or has already been released before!");
				}
				
				// Removing index 0 shifts the next element to the front, which firstElement picks
				// up on the next pass.
				this.managedErrors.remove(0);
			} while (this.managedErrors.size() > 0);
		}
		
		this.logger.trace("Leaving releaseAllManagedErrors().");
	}
	
	/**
	 * Same drain loop as for errors, freeing each exception through jobApi.releaseException.
	 */
	private void releaseAllManagedExceptions() {
		MCDException currentException = null;
		
		this.logger.trace("Entering releaseAllManagedExceptions().");
		
		if (!this.managedExceptions.isEmpty()) {
			this.logger.debug("Releasing " + this.managedExceptions.size() + " exception(s).");
			
			do {
				currentException = this.managedExceptions.firstElement();
				
				try {
					this.jobApi.releaseException(currentException);
				} catch (MCDException mcde) {
					this.logger.warn("Error occured while releasing MCDException. The provided exception was either NOT managed or has already been released before!");
				}
				
				this.managedExceptions.remove(0);
			} while (this.managedExceptions.size() > 0);
		}
		
		this.logger.trace("Leaving releaseAllManagedExceptions().");
	}
	
	/**
	 * Same drain loop, but results are freed through job.releaseResult rather than jobApi.
	 */
	private void releaseAllManagedResults() {
		MCDResult currentResult = null;
		
		this.logger.trace("Entering releaseAllManagedResults().");
		
		if (!this.managedResults.isEmpty()) {
			this.logger.debug("Releasing " + this.managedResults.size() + " result(s).");

			do {
				currentResult = this.managedResults.firstElement();
				
				try {
					this.job.releaseResult(currentResult);
				} catch (MCDException mcde) {
					this.logger.warn("Error occured while releasing MCDResult. The provided result was either NOT managed or has already been released before!");
				}
				
				this.managedResults.remove(0);
			} while (this.managedResults.size() > 0);
		}
		
		this.logger.trace("Leaving releaseAllManagedResults().");
	}
	
	/**
	 * Same drain loop, freeing each value through jobApi.releaseValue.
	 */
	private void releaseAllManagedValues() {
		MCDValue currentValue = null;
		
		this.logger.trace("Entering releaseAllManagedValues().");
		
		if (!this.managedValues.isEmpty()) {
			this.logger.debug("Releasing " + this.managedValues.size() + " value(s).");
			
			do {
				currentValue = this.managedValues.firstElement();
				
				try {
					this.jobApi.releaseValue(currentValue);
				} catch (MCDException mcde) {
					this.logger.warn("Error occured while releasing MCDValue. The provided value was either NOT managed or has already been released before!");
				}
				
				this.managedValues.remove(0);
			} while (this.managedValues.size() > 0);
		}
		
		this.logger.trace("Leaving releaseAllManagedValues().");
	}
	
	/**
	 * Same drain loop, handing each primitive back to logicalLink.removeDiagComPrimitive.
	 */
	private void removeAllManagedDiagComPrimitives() {
		MCDDiagComPrimitive currentDiagComPrimitive = null;
		
		this.logger.trace("Entering removeAllManagedDiagComPrimitives().");
		
		if (!this.managedDiagComPrimitives.isEmpty()) {
			
			this.logger.debug("Removing " + this.managedDiagComPrimitives.size() + " diagComPrimitive(s).");
			
			do {
				currentDiagComPrimitive = this.managedDiagComPrimitives.firstElement();
				
				try {
					this.logicalLink.removeDiagComPrimitive(currentDiagComPrimitive);
				} catch (MCDException mcde) {
					this.logger.warn("Error occured while removing MCDDiagComPrimitive. The provided diagComPrimitive was either NOT managed or has already been removed before!");
				}
				
				this.managedDiagComPrimitives.remove(0);
			} while (this.managedDiagComPrimitives.size() > 0);
		}

		this.logger.trace("Leaving removeAllManagedDiagComPrimitives().");
	}
	
	/**
	 * Same drain loop, but each iterator frees itself through its own remove() rather than through
	 * an MCD owner.
	 */
	private void removeAllManagedFlashSegmentIterators() {
		FlashSegmentIterator currentFlashSegmentIterator = null;
		
		this.logger.trace("Entering removeAllManagedFlashSegmentIterators().");
		
		if (!this.managedFlashSegmentIterators.isEmpty()) {
			
			this.logger.debug("Removing " + this.managedFlashSegmentIterators.size() + " flash segment iterator(s).");
			
			do {
				currentFlashSegmentIterator = this.managedFlashSegmentIterators.firstElement();
				
				try {
					currentFlashSegmentIterator.remove();
				} catch (MCDException mcde) {
					this.logger.warn("Error occured while removing FlashSegmentIterator. The provided flash segment iterator was either NOT managed or has already been removed before!");
				}
				
				this.managedFlashSegmentIterators.remove(0);
			} while (this.managedFlashSegmentIterators.size() > 0);
		}
		
		this.logger.trace("Leaving removeAllManagedFlashSegmentIterators().");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#removeManagedDiagComPrimitive(asam.d.MCDDiagComPrimitive)
	 */
	public void removeManagedDiagComPrimitive(MCDDiagComPrimitive pDiagComPrimitive) throws MCDException {
		this.logger.trace("Entering removeManagedDiagComPrimitive(...).");
		
		// Membership is tested with equals; an object that is not tracked, or was already removed,
		// only produces a warning and no exception.
		if (!this.managedDiagComPrimitives.contains(pDiagComPrimitive)) {
			this.logger.warn("The provided diagComPrimitive is either NOT managed or has already been removed before!");
		} else {
			// If the link throws, removeElement is skipped, so the primitive stays tracked and
			// cleanup() tries again later; unlike cleanup(), the MCDException reaches the caller.
			this.logicalLink.removeDiagComPrimitive(pDiagComPrimitive);
			// removeElement drops only the first matching entry in the list.
			this.managedDiagComPrimitives.removeElement(pDiagComPrimitive);
		}
		
		this.logger.trace("Leaving removeManagedDiagComPrimitive(...).");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#removeManagedFlashSegmentIterator(com.evrirel.mcd.joblibrary2.flash.FlashSegmentIterator)
	 */
	public void removeManagedFlashSegmentIterator(FlashSegmentIterator pFlashSegmentIterator) throws MCDException {
		this.logger.trace("Entering removeManagedFlashSegmentIterator(...).");
		
		// Same check-free-untrack order as for primitives, but the iterator frees itself; a
		// failing remove() keeps it tracked and the exception goes to the caller.
		if (!this.managedFlashSegmentIterators.contains(pFlashSegmentIterator)) {
			this.logger.warn("The provided flashSegmentIterator is either NOT managed or has already been removed before!");
		} else {
			pFlashSegmentIterator.remove();
			this.managedFlashSegmentIterators.removeElement(pFlashSegmentIterator);
		}
		
		this.logger.trace("Leaving removeManagedFlashSegmentIterator(...).");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#releaseManagedError(asam.d.MCDError)
	 */
	public void releaseManagedError(MCDError pError) throws MCDException {
		this.logger.trace("Entering releaseManagedError(...).");
		
		// Untracked or already released errors only log a warning; a failing releaseError
		// propagates and leaves the error in the list.
		if (!this.managedErrors.contains(pError)) {
			this.logger.warn("The provided error is either NOT managed or has already been released before!");
		} else {
			this.jobApi.releaseError(pError);
			this.managedErrors.removeElement(pError);
		}
		
		this.logger.trace("Leaving releaseManagedError(...).");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#releaseManagedException(asam.d.MCDException)
	 */
	public void releaseManagedException(MCDException pException) throws MCDException {
		this.logger.trace("Entering releaseManagedException(...).");
		
		// Same order as for errors: check the list, release through jobApi, then untrack only on
		// success.
		if (!this.managedExceptions.contains(pException)) {
			this.logger.warn("The provided exception is either NOT managed or has already been released before!");
		} else {
			this.jobApi.releaseException(pException);
			this.managedExceptions.removeElement(pException);
		}
		
		this.logger.trace("Leaving releaseManagedException(...).");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#releaseManagedResult(asam.d.MCDResult)
	 */
	public void releaseManagedResult(MCDResult pResult) throws MCDException {
		this.logger.trace("Entering releaseManagedResult(...).");
		
		// Results are checked against the list and then released through job, not jobApi.
		if (!this.managedResults.contains(pResult)) {
			this.logger.warn("The provided result is either NOT managed or has already been released before!");
		} else {
			this.job.releaseResult(pResult);
			this.managedResults.removeElement(pResult);
		}
		
		this.logger.trace("Leaving releaseManagedResult(...).");
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.McdObjectManager#releaseManagedValue(asam.d.MCDValue)
	 */
	public void releaseManagedValue(MCDValue pValue) throws MCDException {
		this.logger.trace("Entering releaseManagedValue(...).");
		
		// Same pattern for values: a failed releaseValue leaves the value tracked for cleanup().
		if (!this.managedValues.contains(pValue)) {
			this.logger.warn("The provided value is either NOT managed or has already been released before!");
		} else {
			this.jobApi.releaseValue(pValue);
			this.managedValues.removeElement(pValue);
		}
		
		this.logger.trace("Leaving releaseManagedValue(...).");
	}
}
