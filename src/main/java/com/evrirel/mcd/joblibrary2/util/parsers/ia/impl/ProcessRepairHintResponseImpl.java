package com.evrirel.mcd.joblibrary2.util.parsers.ia.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.ia.ProcessRepairHintResponse;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents a <em>ProcessRepairHintResponse</em> element of IA-XML.
 */
public class ProcessRepairHintResponseImpl implements ProcessRepairHintResponse {
	
	private Vector<TargetEcu>	targetEcus	= null;
	
	/**
	 * Initializes the class.
	 */
	public ProcessRepairHintResponseImpl() {
		this.targetEcus = new Vector<TargetEcu>();
	}
	
	/**
	 * @return Returns all target ECUs as vector.
	 */
	@Override
	public final Vector<TargetEcu> getTargetEcus() {
		// Returns the backing vector itself, not a copy, so changes made by the caller show up in
		// this response.
		return this.targetEcus;
	}
	
	/**
	 * Returns the <em>TargetECU</em> object that has the diagnostic address
	 * delivered in parameter <b>pDiagnosticAddress</b>.
	 * 
	 * @param pDiagnosticAddress
	 *        Diagnostic address to identify <em>TargetECU</em> object within vector of all
	 *        <em>TargetECU</em> objects.
	 * @return Returns <em>TargetECU</em> object having requested diagnostic address. If no <em>TargetECU</em> can be found for diagnostic address
	 *         requested, <em>null</em> is returned.
	 */
	@Override
	public final TargetEcu getTargetEcuByDiagnosticAddress(int pDiagnosticAddress) {
		Iterator<TargetEcu> targetEcuIterator = null;
		TargetEcu currentTargetEcu = null;
		
		// This is a linear scan in insertion order. With duplicate diagnostic addresses the ECU
		// added first wins. A null entry would throw here, so addTargetEcu must not be given null.
		targetEcuIterator = this.targetEcus.iterator();
		
		while (targetEcuIterator.hasNext() == true) {
			currentTargetEcu = targetEcuIterator.next();
			
			if (currentTargetEcu.getDiagnosticAddress() == pDiagnosticAddress) {
				return currentTargetEcu;
			}
		}
		
		return null;
	}
	
	/**
	 * Adds a target ECU.
	 * 
	 * @param pTargetEcu
	 *        Target ECU to add.
	 */
	@Override
	public final void addTargetEcu(TargetEcu pTargetEcu) {
		// Duplicates and null are both accepted, and nothing is checked.
		this.targetEcus.add(pTargetEcu);
	}
}
