package com.evrirel.mcd.joblibrary2.util.parsers.fds.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;

import java.util.HashMap;
import java.util.Map;

/**
 * The XML interface for accessing fdsignatur.xml.
 * 
 * @see FdsProject
 */
public class FdsProjectImpl implements FdsProject
{
  /**
   * The id is 0 until the constructor or setId sets it.
   */
  private long   id                   = 0l;
  private String encryptionAlgorithm  = null;
  private String hashAlgorithm        = null;
  /**
   * Keyed by "<SESSION-DESC-SNREF>_<TYPE>", e.g. "SD1" and "E" give "SD1_E". The same key format
   * is built in three methods and must stay identical in all of them.
   */
  private Map    fdsSignatures        = null;
  
  /**
   * The constructor.
   * 
   * @param pId                   ID of the project
   * @param pEncryptionAlgorithm  Encryption Algorithm
   * @param pHashAlgorithm        Hash Algorithm
   */
  public FdsProjectImpl( long pId, String pEncryptionAlgorithm, 
                         String pHashAlgorithm )
  {
    this.id = pId;
    this.encryptionAlgorithm = pEncryptionAlgorithm;
    this.hashAlgorithm = pHashAlgorithm;
    this.fdsSignatures = new HashMap();
  }
  
  /**
   * Returns the ID attribute of this {@link FdsProject}.
   * 
   * @return ID of this {@link FdsProject}
   */
  public long getId()
  {
    return this.id;
  }
  
  /**
   * Sets the ID attribute of this {@link FdsProject}.
   * 
   * @param pId  ID of this {@link FdsProject}
   */
  public void setId( long pId )
  {
    // Changing the id does not move this project inside an FDSImpl map, which stays keyed by the
    // id passed to addFdsProject.
    this.id = pId;
  }
  
  /**
   * Returns the encryption algorithm of this {@link FdsProject}.
   * 
   * @return Encryption algorithm
   */
  public final String getEncryptionAlgorithm()
  {
    return this.encryptionAlgorithm;
  }
  
  /**
   * Sets the encryption algorithm of this {@link FdsProject}.
   * 
   * @param pEncryptionAlgorithm  Encryption algorithm
   */
  public final void setEncryptionAlgorithm( String pEncryptionAlgorithm )
  {
    this.encryptionAlgorithm = pEncryptionAlgorithm;
  }
  
  /**
   * Returns the hash algorithm of this {@link FdsProject}.
   * 
   * @return Hash algorithm
   */
  public final String getHashAlgorithm()
  {
    return this.hashAlgorithm;
  }
  
  /**
   * Sets the hash algorithm of this {@link FdsProject}.
   * 
   * @param pHashAlgorithm  Hash algorithm
   */
  public final void setHashAlgorithm( String pHashAlgorithm )
  {
    this.hashAlgorithm = pHashAlgorithm;
  }
  
  /**
   * Returns a reference to {@link FdsSignatures} which has a SHORT-NAME 
   * of SESSION-DESC specified by the parameter pSessionDescShortName and a TYPE 
   * specified by the parameter pType.
   * 
   * @param pSessionDescShortName SHORT-NAME of SESSION-DESC
   * @param pType                 Type
   * 
   * @return Reference to {@link FdsSignatures} (<code>null</code> if no match found)
   */
  public FdsSignatures getFdsSignaturesBySessionDescShortNameAndType(
    String pSessionDescShortName, String pType )
  {
    String key = null;
    
    // StringBuffer.append writes null as "null", so a null short name with type "S" gives the key
    // "null_S".
    key = new StringBuffer().append( pSessionDescShortName ).append( "_" ).
                             append( pType ).toString();
    
    // Returns null both for an unknown key and for a key stored with a null value.
    return (FdsSignatures)this.fdsSignatures.get( key );
  }

  /**
   * Returns a map of {@link FdsSignatures}. The key is a String with the 
   * SHORT-NAME and TYPE of the instance.
   * 
   * @return Map of {@link FdsSignatures}
   */
  public Map getFdsSignatures()
  {
    // Returns the live map; entries added by the caller bypass the key format used here.
    return this.fdsSignatures;
  }

  /**
   * Returns true if a {@link FdsSignatures} exists which has a SHORT-NAME 
   * of SESSION-DESC specified by the parameter pSessionDescShortName and a TYPE 
   * specified by the parameter pType.
   * 
   * @param pSessionDescShortName SHORT-NAME of SESSION-DESC
   * @param pType                 Type
   * 
   * @return true if a {@link FdsSignatures} exists, otherwise false
   */
  public boolean hasFdsSignaturesForSessionDescShortNameAndType(
    String pSessionDescShortName, String pType )
  {
    String key = null;
    
    key = new StringBuffer().append( pSessionDescShortName ).append( "_" ).
                             append( pType ).toString();
    
    // containsKey is true even when the key was stored with a null value, where the getter would
    // return null.
    if ( this.fdsSignatures.containsKey( key ) )
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Adds the specified {@link FdsSignatures} to this {@link FdsProject} instance.
   * 
   * @param pSessionDescShortName  SHORT-NAME of SESSION-DESC (part of the key of the map of {@link FdsSignatures})
   * @param pType                  Type of the {@link FdsSignatures}
   * @param pFdsSignatures         The {@link FdsSignatures} to add
   */
  public void addFdsSignatures( String pSessionDescShortName, String pType, 
                                FdsSignatures pFdsSignatures )
  {
    String key = null;
    
    // The key is built from the arguments, not from the getters of pFdsSignatures, so the two can
    // differ.
    key = new StringBuffer().append( pSessionDescShortName ).append( "_" ).
                             append( pType ).toString();
    
    // A second entry with the same short name and type replaces the first.
    this.fdsSignatures.put( key, pFdsSignatures );
  }
}
