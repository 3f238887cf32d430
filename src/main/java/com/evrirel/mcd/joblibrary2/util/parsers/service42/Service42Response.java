/*
 * Keeps the target ECUs of a service 42 response in a Vector, adds them one at a time and finds
 * one by its diagnostic address.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.service42;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;

import java.util.Vector;

/**
 * The target ECUs read from a service 42 response file (XMLMSG MESSAGE or IA-XML
 * ProcessRepairHintResponse).
 */
public interface Service42Response {

  public Vector<TargetEcu> getTargetEcus();

  public TargetEcu getTargetEcuByDiagnosticAddress(int pDiagnosticAddress);

  public void addTargetEcu(TargetEcu pTargetEcu);

}
