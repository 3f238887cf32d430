/*
 * Holds one target ECU's settings in plain fields and collects its application and bootloader data
 * sets in two Vectors created by the constructor. Everything except the download type and the two
 * security flags is given at construction. Those three start as null and false until their setters
 * are called.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.util.Vector;

public class TargetEcuImpl implements TargetEcu {

  private int diagnosticAddress = 0;

  private XmlMsg.DataSetDownloadType dataSetDownloadType = null;

  /**
   * Stored by reference, as is the array passed to setPrIdx, so changes the caller makes to that
   * array show through getPrIdx.
   */
  private byte[] prIdx = null;

  private String zdcName = null;

  private String zdcVersion = null;

  private long login = 0L;

  /**
   * Both lists are created in the constructor, so the add methods never meet a null Vector. They
   * keep insertion order and accept duplicates and nulls.
   */
  private Vector applicationDataSets = null;

  private Vector bootloaderDataSets = null;

  private boolean isFlashDataSecurityRequired = false;

  private boolean isUsingExternalSignatures = false;

  /**
   * Constructor.
   */
  public TargetEcuImpl(int pDiagnosticAddress, byte[] pPrIdx, String pZdcName, String pZdcVersion, long pLogin) {
    this.diagnosticAddress = pDiagnosticAddress;
    this.prIdx = pPrIdx;
    this.zdcName = pZdcName;
    this.zdcVersion = pZdcVersion;
    this.login = pLogin;
    this.applicationDataSets = new Vector();
    this.bootloaderDataSets = new Vector();
  }

  public final int getDiagnosticAddress() {
    return this.diagnosticAddress;
  }

  public final void setDiagnosticAddress(int pDiagnosticAddress) {
    this.diagnosticAddress = pDiagnosticAddress;
  }

  public final XmlMsg.DataSetDownloadType getDataSetDownloadType() {
    return this.dataSetDownloadType;
  }

  public boolean isFlashDataSecurityRequired() {
    return this.isFlashDataSecurityRequired;
  }

  public boolean isUsingExternalSignatures() {
    return this.isUsingExternalSignatures;
  }

  public void setFlashDataSecurityRequired(boolean pIsFlashDataSecurityRequired) {
    this.isFlashDataSecurityRequired = pIsFlashDataSecurityRequired;
  }

  public void setUsingExternalSignatures(boolean pIsUsingExternalSignatures) {
    this.isUsingExternalSignatures = pIsUsingExternalSignatures;
  }

  /**
   * @param pDataSetDownloadType
   *          The dataSetDownloadType to set.
   */
  public final void setDataSetDownloadType(XmlMsg.DataSetDownloadType pDataSetDownloadType) {
    this.dataSetDownloadType = pDataSetDownloadType;
  }

  public final byte[] getPrIdx() {
    return this.prIdx;
  }

  public final void setPrIdx(byte[] pPrIdx) {
    this.prIdx = pPrIdx;
  }

  public final String getZdcName() {
    return this.zdcName;
  }

  public final void setZdcName(String pZdcName) {
    this.zdcName = pZdcName;
  }

  public final String getZdcVersion() {
    return this.zdcVersion;
  }

  public final void setZdcVersion(String pZdcVersion) {
    this.zdcVersion = pZdcVersion;
  }

  public final long getLogin() {
    return this.login;
  }

  public final void setLogin(long pLogin) {
    this.login = pLogin;
  }

  /**
   * Returns the live list, not a copy, so callers that add or remove elements change this ECU's
   * data sets directly.
   */
  public final Vector getApplicationDataSets() {
    return this.applicationDataSets;
  }

  public final void addApplicationDataSet(ParameterDataApplication pParameterDataApplication) {
    applicationDataSets.addElement(pParameterDataApplication);
  }

  /**
   * Follows the same live-list rule as getApplicationDataSets.
   */
  public final Vector getBootloaderDataSets() {
    return this.bootloaderDataSets;
  }

  public final void addBootLoaderDataSet(ParameterDataBootloader pParameterDataBootLoader) {
    bootloaderDataSets.addElement(pParameterDataBootLoader);
  }
}
