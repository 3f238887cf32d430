package com.evrirel.mcd.joblibrary2.util.parsers.fds;

import java.util.Map;

/**
 * This is an interface for storing FDS-SIGNATURES elements of {@link FDS} (fdsignatur.xml).
 */
public interface FdsSignatures
{
  /**
   * Returns the type of this {@link FdsSignatures}.
   * 
   * @return Type of this {@link FdsSignatures}
   */
  String getType();
  
  /**
   * Sets the type of this {@link FdsSignatures}.
   * 
   * @param pType  Type of this {@link FdsSignatures}
   */
  void setType( String pType );

  /**
   * Returns the SESSION-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @return SESSION-SNREF attribute of this {@link FdsSignatures}
   */
  String getSessionShortName();
  
  /**
   * Sets the SESSION-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @param pSessionShortName SESSION-SNREF of this {@link FdsSignatures}
   */
  void setSessionShortName( String pSessionShortName );

  /**
   * Returns the SESSION-DESC-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @return SESSION-DESC-SNREF attribute of this {@link FdsSignatures}
   */
  String getSessionDescShortName();
    
  /**
   * Sets the SESSION-DESC-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @param pSessionDescShortName SESSION-DESC-SNREF of this {@link FdsSignatures}
   */
  void setSessionDescShortName( String pSessionDescShortName );
  
  /**
   * Returns an interface to a {@link FdsSignature}.
   * 
   * @param pDataBlockShortName Short name of the "datablock IDENTCODE reference" 
   *                            of an ECU or SCN job
   * 
   * @return Interface to a {@link FdsSignature} (<code>null</code> is returned 
   *         if the specified {@link FdsSignature} does not exist)
   */
  FdsSignature getFdsSignatureByDataBlockShortName( String pDataBlockShortName );

  /**
   * Returns a map of {@link FdsSignature}. The key is a String.
   * 
   * @return Map of {@link FdsSignature}
   */
  Map getFdsSignatures();
  
  /**
   * Adds a {@link FdsSignature} to this {@link FdsSignatures} instance.
   * 
   * @param pDataBlockShortName Short name of the "datablock IDENTCODE reference" 
   *                            of an ECU or SCN job
   * @param pFdsSignature       The {@link FdsSignature} to add
   */
  void addFdsSignature( String pDataBlockShortName, FdsSignature pFdsSignature );
}
