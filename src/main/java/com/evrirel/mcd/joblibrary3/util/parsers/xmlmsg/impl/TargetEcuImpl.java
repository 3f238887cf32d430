/*
 * Target ECU entry of a message: a diagnostic address, identifying values and a download type,
 * plus two ordered lists of application and bootloader parameter sets. The constructor fills every
 * value except the download type, which stays null until setDataSetDownloadType, and creates both
 * lists empty. Parameter sets are appended with the add methods and read back through getters that
 * hand out the live Vector objects.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.util.Vector;

/**
 * Target ECU of an XML message with its application and bootloader data sets.
 */
public class TargetEcuImpl implements TargetEcu {

  /**
   * XmlMsgImpl.getTargetEcuByDiagnosticAddress finds ECUs by this value, so changing it after the
   * ECU is added changes which lookups return it.
   */
  private short diagnosticAddress = 0;
  private XmlMsg.DataSetDownloadType dataSetDownloadType = null;
  /**
   * Stored and returned as the caller's array object, so writes through either side are shared.
   */
  private byte [] prIdx = null;
  private String zdcName = null;
  private String zdcVersion = null;
  private long login = 0;
  /**
   * Created in the constructor and never replaced, so never null; the add methods put in only
   * ParameterDataApplication and ParameterDataBootloader objects, though the raw Vectors returned
   * by the getters accept any object.
   */
  private Vector applicationDataSets = null;
  private Vector bootloaderDataSets = null;

  public TargetEcuImpl(short pDiagnosticAddress, byte[] pPrIdx, String pZdcName, String pZdcVersion, long pLogin) {
    super();

    // All arguments are stored as given without validation; pPrIdx and the strings may be null.
    this.diagnosticAddress = pDiagnosticAddress;
    this.prIdx = pPrIdx;
    this.zdcName = pZdcName;
    this.zdcVersion = pZdcVersion;
    this.login = pLogin;

    this.applicationDataSets = new Vector();
    this.bootloaderDataSets = new Vector();
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getDiagnosticAddress() */
  public final short getDiagnosticAddress() {
    return this.diagnosticAddress;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#setDiagnosticAddress(short) */
  public final void setDiagnosticAddress(short pDiagnosticAddress) {
    this.diagnosticAddress = pDiagnosticAddress;
  }

  //---------------------------------------------------------------------------
  /** @see TargetEcu#getDataSetDownloadType() */
	public final XmlMsg.DataSetDownloadType getDataSetDownloadType() {
    return this.dataSetDownloadType;
	}

  //---------------------------------------------------------------------------
  /** @see TargetEcu#setDataSetDownloadType(XmlMsg.DataSetDownloadType) */
	public final void setDataSetDownloadType(XmlMsg.DataSetDownloadType pDataSetDownloadType) {
		// Setting null restores the state right after construction.
		this.dataSetDownloadType = pDataSetDownloadType;
	}

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getPrIdx() */
  public final byte[] getPrIdx() {
    return this.prIdx;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#setPrIdx(byte[]) */
  public final void setPrIdx(byte[] pPrIdx) {
    this.prIdx = pPrIdx;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getZdcName() */
  public final String getZdcName() {
    return this.zdcName;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#setZdcName(String) */
  public final void setZdcName(String pZdcName) {
    this.zdcName = pZdcName;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getZdcVersion() */
  public final String getZdcVersion() {
    return this.zdcVersion;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#setZdcVersion(String) */
  public final void setZdcVersion(String pZdcVersion) {
    this.zdcVersion = pZdcVersion;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getLogin() */
  public final long getLogin() {
    return this.login;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#setLogin(long) */
  public final void setLogin(long pLogin) {
    this.login = pLogin;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getApplicationDataSets() */
  public final Vector getApplicationDataSets() {
    // Returns the live list, not a copy: elements the caller adds or removes change this ECU's
    // data sets.
    return this.applicationDataSets;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#addApplicationDataSet(ParameterDataApplication) */
  public final void addApplicationDataSet(ParameterDataApplication pParameterDataApplication) {
    // Appends at the end, keeping insertion order; duplicates and null are accepted without
    // checks.
    this.applicationDataSets.addElement(pParameterDataApplication);
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#getBootloaderDataSets() */
  public final Vector getBootloaderDataSets() {
    return this.bootloaderDataSets;
  }

  //------------------------------------------------------------------------------
  /** @see TargetEcu#addBootLoaderDataSet(ParameterDataBootloader) */
  public final void addBootLoaderDataSet(ParameterDataBootloader pParameterDataBootloader) {
    // Same rules as addApplicationDataSet, applied to the bootloader list.
    this.bootloaderDataSets.addElement(pParameterDataBootloader);
  }
}
