/*
 * Holds one parameter record as plain mutable fields. Both constructors fill the seven string
 * values, and the eight-argument form also fills the byte array. Every getter returns its field as
 * stored and every setter overwrites it without checks, so null is accepted for any value.
 */
package com.evrirel.mcd.joblibrary.helpers.impl;

import com.evrirel.mcd.joblibrary.helpers.ParameterData;

public class ParameterDataImpl implements ParameterData
{

   private String diagnosticAddress = null;
   private String startAddress = null;
   private String prIdx = null;
   private String zdcName = null;
   private String zdcVersion = null;
   private String login = null;
   private String loginInd = null;
   /**
    * Stays null after the seven-argument constructor until setData is called.
    */
   private byte[] data = null;

   /**
    * Leaves data null, so bytes must come from setData or the other constructor.
    */
   public ParameterDataImpl( String pDiagnosticAddress, String pStartAddress, String pPrIdx, String pZdcName, String pZdcVersion, String pLogin, String pLoginInd )
   {
      diagnosticAddress = pDiagnosticAddress;
      startAddress = pStartAddress;
      prIdx = pPrIdx;
      zdcName = pZdcName;
      zdcVersion = pZdcVersion;
      login = pLogin;
      loginInd = pLoginInd;
   }

   /**
    * Keeps the passed array itself, not a copy, so later changes made through the caller's
    * reference show up here.
    */
   public ParameterDataImpl( String pDiagnosticAddress, String pStartAddress, String pPrIdx, String pZdcName, String pZdcVersion, String pLogin, String pLoginInd, byte[] pData )
   {
      diagnosticAddress = pDiagnosticAddress;
      startAddress = pStartAddress;
      prIdx = pPrIdx;
      zdcName = pZdcName;
      zdcVersion = pZdcVersion;
      login = pLogin;
      loginInd = pLoginInd;
      data = pData;
   }

   /**
    * The accessors are final, so subclasses can add members but cannot change how these values are
    * read or written.
    */
   public final String getDiagnosticAddress()
   {
      return diagnosticAddress;
   }

   public final void setDiagnosticAddress( String pDiagnosticAddress )
   {
      diagnosticAddress = pDiagnosticAddress;
   }

   public final String getStartAddress()
   {
      return startAddress;
   }

   public final void setStartAddress( String pStartAddress )
   {
      startAddress = pStartAddress;
   }

   public final String getPrIdx()
   {
      return prIdx;
   }

   public final void setPrIdx( String pPrIdx )
   {
      prIdx = pPrIdx;
   }

   public final String getZdcName()
   {
      return zdcName;
   }

   public final void setZdcName( String pZdcName )
   {
      zdcName = pZdcName;
   }

   public final String getZdcVersion()
   {
      return zdcVersion;
   }

   public final void setZdcVersion( String pZdcVersion )
   {
      zdcVersion = pZdcVersion;
   }

   public final String getLogin()
   {
      return login;
   }

   public final void setLogin( String pLogin )
   {
      login = pLogin;
   }

   public final String getLoginInd()
   {
      return loginInd;
   }

   public final void setLoginInd( String pLoginInd )
   {
      loginInd = pLoginInd;
   }

   /**
    * Returns the stored array reference, so writing into it changes this record's data.
    */
   public final byte[] getData()
   {
      return data;
   }

   public final void setData( byte[] pData )
   {
      data = pData;
   }
}
