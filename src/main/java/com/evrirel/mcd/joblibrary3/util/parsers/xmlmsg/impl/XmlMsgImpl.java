/*
 * Message object that keeps target ECUs in insertion order and finds one by diagnostic address
 * through a linear scan.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.XmlMsg;

import java.util.Iterator;
import java.util.Vector;

/**
 * XML message holding a list of target ECUs.
 */
public class XmlMsgImpl implements XmlMsg {

  private Vector targetEcus = null;

  public XmlMsgImpl() {
    super();
    this.targetEcus = new Vector();
  }

  //------------------------------------------------------------------------------
  /** @see XmlMsg#getTargetEcus() */
  public final Vector getTargetEcus() {
    // Returns the live Vector, so changes by the caller alter the message's own list.
    return this.targetEcus;
  }

  //------------------------------------------------------------------------------
  /** @see XmlMsg#getTargetEcuByDiagnosticAddress(short) */
  public final TargetEcu getTargetEcuByDiagnosticAddress(short pDiagnosticAddress) {
    Iterator targetEcuIterator = null;
    TargetEcu currentTargetEcu = null;

    // Scans in insertion order and returns the first ECU whose address equals the argument, so of
    // duplicates only the earliest is ever returned; with ECUs at 0x10, 0x20 and 0x10, a lookup
    // for 0x10 yields the first.
    for (targetEcuIterator = this.targetEcus.iterator(); targetEcuIterator.hasNext();) {
      currentTargetEcu = (TargetEcu) targetEcuIterator.next();
      if (currentTargetEcu.getDiagnosticAddress() == pDiagnosticAddress) {
        return currentTargetEcu;
      }
    }

    // Null means no ECU matched, including when the list is empty.
    return null;
  }

  //------------------------------------------------------------------------------
  /** @see XmlMsg#addTargetEcu(TargetEcu) */
  public final void addTargetEcu(TargetEcu pTargetEcu) {
    // Appends without checking for an ECU already present at the same diagnostic address.
    this.targetEcus.add(pTargetEcu);
  }

}
