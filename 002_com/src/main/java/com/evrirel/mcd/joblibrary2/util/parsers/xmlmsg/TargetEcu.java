/*
 * Describes one target ECU of a message: its diagnostic address, download generation,
 * identification values and login, plus two growing lists of application and bootloader parameter
 * data sets. Data sets are appended through the add methods and read back as whole Vectors, while
 * the two security flags are plain switches.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import java.util.Vector;

public interface TargetEcu {

  public abstract int getDiagnosticAddress();

  public abstract void setDiagnosticAddress(int pDiagnosticAddress);

  public abstract XmlMsg.DataSetDownloadType getDataSetDownloadType();

  /**
   * @param pDataSetDownloadType
   *          The dataSetDownloadType to set.
   */
  public abstract void setDataSetDownloadType(XmlMsg.DataSetDownloadType pDataSetDownloadType);

  public abstract byte[] getPrIdx();

  public abstract void setPrIdx(byte[] pPrIdx);

  public abstract String getZdcName();

  public abstract void setZdcName(String pZdcName);

  public abstract String getZdcVersion();

  public abstract void setZdcVersion(String pZdcVersion);

  /**
   * Kept as a long because LOGIN_MAX_VALUE, 4294967295, does not fit in an int.
   */
  public abstract long getLogin();

  public abstract void setLogin(long pLogin);

  public abstract Vector getApplicationDataSets();

  public abstract void addApplicationDataSet(ParameterDataApplication pParameterDataApplication);

  public abstract Vector getBootloaderDataSets();

  public abstract void addBootLoaderDataSet(ParameterDataBootloader pParameterDataBootLoader);

  public boolean isFlashDataSecurityRequired();

  public boolean isUsingExternalSignatures();

  public void setFlashDataSecurityRequired(boolean pIsFlashDataSecurityRequired);

  public void setUsingExternalSignatures(boolean pIsUsingExternalSignatures);

}
