package com.evrirel.mcd.joblibrary2.util.parsers.fds;

import java.util.Map;

/**
 * FdsProject is an interface for storing a single FDS-PROJECT element of {@link FDS} (fdsignatur.xml).
 */
public interface FdsProject
{
  /**
   * Returns the ID attribute of this {@link FdsProject}.
   * 
   * @return ID of this {@link FdsProject}
   */
  long getId();
  
  /**
   * Sets the ID attribute of this {@link FdsProject}.
   * 
   * @param pId  ID of this {@link FdsProject}
   */
  void setId( long pId );
  
  /**
   * Returns the encryption algorithm of this {@link FdsProject}.
   * 
   * @return Encryption algorithm
   */
  String getEncryptionAlgorithm();
  
  /**
   * Sets the encryption algorithm of this {@link FdsProject}.
   * 
   * @param pEncryptionAlgorithm Encryption algorithm
   */
  void setEncryptionAlgorithm( String pEncryptionAlgorithm );
  
  /**
   * Returns the hash algorithm of this {@link FdsProject}.
   * 
   * @return Hash algorithm
   */
  String getHashAlgorithm();
  
  /**
   * Sets the hash algorithm of this {@link FdsProject}.
   * 
   * @param pHashAlgorithm Hash algorithm
   */
  void setHashAlgorithm( String pHashAlgorithm );
  
  /**
   * Returns a reference to {@link FdsSignatures} which has a SHORT-NAME 
   * of SESSION-DESC specified by the parameter pSessionDescShortName and a TYPE 
   * specified by the parameter pType.
   * 
   * @param pSessionDescShortName SHORT-NAME of SESSION-DESC
   * @param pType                 Type (see {@link FDS.XmlAttributeValues})
   * 
   * @return Reference to {@link FdsSignatures} (<code>null</code> if no match found)
   */
  FdsSignatures getFdsSignaturesBySessionDescShortNameAndType( String pSessionDescShortName, String pType );

  /**
   * Returns true if a {@link FdsSignatures} exists which has a SHORT-NAME 
   * of SESSION-DESC specified by the parameter pSessionDescShortName and a TYPE 
   * specified by the parameter pType.
   * 
   * @param pSessionDescShortName SHORT-NAME of SESSION-DESC
   * @param pType                 Type (see {@link FDS.XmlAttributeValues})
   * 
   * @return true if a {@link FdsSignatures} exists, otherwise false
   */
  boolean hasFdsSignaturesForSessionDescShortNameAndType( String pSessionDescShortName, String pType );
    
  /**
   * Returns a map of {@link FdsSignatures}. The key is a String with the 
   * SHORT-NAME and TYPE of the instance.
   * 
   * @return Map of {@link FdsSignatures}
   */
  Map getFdsSignatures();
  
  /**
   * Adds the specified {@link FdsSignatures} to this {@link FdsProject} instance.
   * 
   * @param pSessionDescShortName  SHORT-NAME of SESSION-DESC (part of the key of the map of {@link FdsSignatures})
   * @param pType                  Type of the {@link FdsSignatures}
   * @param pFdsSignatures         The {@link FdsSignatures} to add
   */
  void addFdsSignatures( String pSessionDescShortName, String pType, 
                         FdsSignatures pFdsSignatures );
}
