package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg.DataSetDownloadType;

import java.util.Vector;

/**
 * Target ECU of an XML message (written from TargetEcuImpl and its callers; the joblibrary2
 * TargetEcu has an int diagnostic address and more members).
 */
public interface TargetEcu {

  public short getDiagnosticAddress();

  public void setDiagnosticAddress(short pDiagnosticAddress);

  public DataSetDownloadType getDataSetDownloadType();

  public void setDataSetDownloadType(DataSetDownloadType pDataSetDownloadType);

  public byte[] getPrIdx();

  public void setPrIdx(byte[] pPrIdx);

  public String getZdcName();

  public void setZdcName(String pZdcName);

  public String getZdcVersion();

  public void setZdcVersion(String pZdcVersion);

  public long getLogin();

  public void setLogin(long pLogin);

  /** @return the {@link ParameterDataApplication}s in file order */
  public Vector getApplicationDataSets();

  public void addApplicationDataSet(ParameterDataApplication pParameterDataApplication);

  /** @return the {@link ParameterDataBootloader}s in file order */
  public Vector getBootloaderDataSets();

  public void addBootLoaderDataSet(ParameterDataBootloader pParameterDataBootloader);
}
