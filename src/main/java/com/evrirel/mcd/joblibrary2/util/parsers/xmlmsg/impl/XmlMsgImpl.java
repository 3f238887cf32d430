/*
 * Keeps the message's target ECUs in insertion order and looks them up by diagnostic address.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.util.Iterator;
import java.util.Vector;

public class XmlMsgImpl implements XmlMsg {

  private Vector targetEcus = null;

  public XmlMsgImpl() {
    this.targetEcus = new Vector();
  }

  public final Vector getTargetEcus() {
    return this.targetEcus;
  }

  /**
   * Scans the list in order and returns the first ECU whose address equals the argument, or null
   * if there is none. Because addTargetEcu allows duplicates, a later ECU with the same address is
   * never returned here.
   */
  public final TargetEcu getTargetEcuByDiagnosticAddress(int pDiagnosticAddress) {
    Iterator targetEcuIterator = null;
    TargetEcu currentTargetEcu = null;
    targetEcuIterator = targetEcus.iterator();
    while (targetEcuIterator.hasNext()) {
      currentTargetEcu = (TargetEcu)targetEcuIterator.next();
      if (currentTargetEcu.getDiagnosticAddress() == pDiagnosticAddress) {
        return currentTargetEcu;
      }
    }
    return null;
  }

  public final void addTargetEcu(TargetEcu pTargetEcu) {
    this.targetEcus.add(pTargetEcu);
  }
}
