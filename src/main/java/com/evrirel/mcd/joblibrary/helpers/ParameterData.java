/*
 * Declares one parameter record: seven string values and one byte array. Each value has a getter
 * and setter pair, so callers can read and replace values without depending on the class that
 * stores them.
 */
package com.evrirel.mcd.joblibrary.helpers;

public interface ParameterData
{
   public String getDiagnosticAddress();
   public void setDiagnosticAddress(String pDiagnosticAddress);
   public String getStartAddress();
   public void setStartAddress(String pStartAddress);
   public String getPrIdx();
   public void setPrIdx(String pPrIdx);
   public String getZdcName();
   public void setZdcName(String pZdcName);
   public String getZdcVersion();
   public void setZdcVersion(String pZdcVersion);
   public String getLogin();
   public void setLogin(String pLogin);
   public String getLoginInd();
   public void setLoginInd(String pLoginInd);
   public byte[] getData();
   public void setData(byte[] pData);
}
