package com.evrirel.mcd.joblibrary2.util.parsers.fds.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignature;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an XML interface for storing FDS-SIGNATURES elements 
 * of FDS (fdsignatur.xml).
 */
public class FdsSignaturesImpl implements FdsSignatures
{
  private String type                 = null;
  private String sessionShortName     = null;
  private String sessionDescShortName = null;
  /**
   * Signatures keyed only by the data block short name; the type and session names live in the
   * fields above.
   */
  private Map    fdsSignatures        = null;
  
  /**
   * The constructor.
   * 
   * @param pType                 Type 
   * @param pSessionShortName     SESSION-SNREF
   * @param pSessionDescShortName SESSION-DESC-SNREF
   */
  public FdsSignaturesImpl( String pType, String pSessionShortName, 
                            String pSessionDescShortName )
  {
    this.type                 = pType;
    this.sessionShortName     = pSessionShortName;
    this.sessionDescShortName = pSessionDescShortName;
    // The map starts empty, so lookups return null until addFdsSignature is called.
    this.fdsSignatures        = new HashMap();
  }
  
  /**
   * Returns the type of this {@link FdsSignatures}.
   * 
   * @return Type of this {@link FdsSignatures}
   */
  public final String getType()
  {
    return this.type;
  }
  
  /**
   * Sets the type of this {@link FdsSignatures}.
   * 
   * @param pType  Type of this {@link FdsSignatures}
   */
  public final void setType( String pType )
  {
    // Changing the type does not re-key this instance in a FdsProjectImpl map, whose key was built
    // when it was added.
    this.type = pType;
  }

  /**
   * Returns the SESSION-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @return SESSION-SNREF attribute of this {@link FdsSignatures}
   */
  public final String getSessionShortName()
  {
    return this.sessionShortName;
  }
  
  /**
   * Sets the SESSION-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @param pSessionShortName SESSION-SNREF of this {@link FdsSignatures}
   */
  public final void setSessionShortName( String pSessionShortName )
  {
    this.sessionShortName = pSessionShortName;
  }

  /**
   * Returns the SESSION-DESC-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @return SESSION-DESC-SNREF attribute of this {@link FdsSignatures}
   */
  public final String getSessionDescShortName()
  {
    return this.sessionDescShortName;
  }
  
  /**
   * Sets the SESSION-DESC-SNREF attribute of this {@link FdsSignatures}.
   * 
   * @param pSessionDescShortName SESSION-DESC-SNREF of this {@link FdsSignatures}
   */
  public final void setSessionDescShortName( String pSessionDescShortName )
  {
    // As with the type, the SESSION-DESC-SNREF stored in a FdsProjectImpl key is not updated by
    // this setter.
    this.sessionDescShortName = pSessionDescShortName;
  }
  
  
  /**
   * Returns an interface to a {@link FdsSignature}.
   * 
   * @param pDataBlockShortName Short name of the "datablock IDENTCODE reference" 
   *                            of an ECU or SCN job
   * 
   * @return Interface to a {@link FdsSignature} (<code>null</code> is returned 
   *         if the specified {@link FdsSignature} does not exist)
   */
  public final FdsSignature getFdsSignatureByDataBlockShortName( 
    String pDataBlockShortName )
  {
    // Returns null both for an unknown short name and for one stored with a null value.
    return (FdsSignature)this.fdsSignatures.get( 
      pDataBlockShortName );
  }

  /**
   * Returns a map of {@link FdsSignature}. The key is a String.
   * 
   * @return Map of {@link FdsSignature}
   */
  public final Map getFdsSignatures()
  {
    // Returns the live map, not a copy.
    return this.fdsSignatures;
  }
  
  /**
   * Adds a {@link FdsSignature} to this {@link FdsSignatures} instance.
   * 
   * @param pDataBlockShortName Short name of the "datablock IDENTCODE reference" 
   *                            of an ECU or SCN job
   * @param pFdsSignature       The {@link FdsSignature} to add
   */
  public void addFdsSignature( String pDataBlockShortName, 
                               FdsSignature pFdsSignature )

  {
    // A duplicate short name replaces the earlier signature. HashMap also accepts a null key.
    this.fdsSignatures.put( pDataBlockShortName, pFdsSignature );
  }
}
