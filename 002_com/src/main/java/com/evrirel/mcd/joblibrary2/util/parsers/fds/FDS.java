package com.evrirel.mcd.joblibrary2.util.parsers.fds;

import java.util.Map;

/**
 * FDS is an interface for accessing fdsignatur.xml
 */
public interface FDS
{
  /**
   * The XML element and attribute names of an XML file according the FDXS DTD.   
   */
  public static abstract class XmlNames
  {
    /**
     * The XML element names of an XML file according the FDXS DTD.
     */
    public static abstract class Element
    {
      /**
       * FDS-PROJECTS 
       */
      public static final String FDS_PROJECTS    = "FDS-PROJECTS";
      
      /**
       * GENERATION-DATE
       */
      public static final String GENERATION_DATE = "GENERATION-DATE";
      
      /**
       * FDS-PROJECT
       */
      public static final String FDS_PROJECT     = "FDS-PROJECT";
      
      /**
       * FDS-SIGNATURES
       */
      public static final String FDS_SIGNATURES  = "FDS-SIGNATURES";
      
      /**
       * FDS-SIGNATURE
       */
      public static final String FDS_SIGNATURE   = "FDS-SIGNATURE";

      /**
       * FW-SIGNATURE
       */
      public static final String FW_SIGNATURE    = "FW-SIGNATURE";
      
      /**
       * DATABLOCK-SNREF
       */
      public static final String DATABLOCK_SNREF = "DATABLOCK-SNREF";
    }

    /**
     * The XML attribute names of an XML file.
     */
    public static abstract class Attribute
    {
      /**
       * VERSION
       */
      public static final String VERSION                = "VERSION";
      
      /**
       * ID 
       */
      public static final String ID                     = "ID";
      
      /**
       * ENCRYPTALG 
       */
      public static final String ENCRYPT_ALG            = "ENCRYPTALG";
      
      /**
       * HASHALG
       */
      public static final String HASH_ALG               = "HASHALG";

      /**
       * SESSION-DESC-SNREF
       */
      public static final String SESSION_DESC_SNREF = "SESSION-DESC-SNREF";

      /**
      * SESSION-SNREF
      */
      public static final String SESSION_SNREF = "SESSION-SNREF";

      /**
      * TYPE
      */
      public static final String TYPE = "TYPE";
    }
  }

  /**
   * XML attribute values of an XML file according the FDXS DTD.
   */
  public static abstract class XmlAttributeValues
  {
    /** FDS-PROJECTS VERSION */
    public static final String FDS_PROJECTS_VERSION = "3.0.0";
    /** ENCRYPTALG RSA */
    public static final String ENCRYPT_ALG_RSA      = "RSA";
    /** HASHALG SHA-1 */
    public static final String HASH_ALG_SHA1        = "SHA1";
    /** TYPE E */
    public static final String TYPE_E               = "E";
    /** TYPE S */
    public static final String TYPE_S               = "S";
  }
  
  /**
   * Returns an interface to a {@link FdsProject}.
   * 
   * @param pFdsProjectId  ID of the {@link FdsProject} to retrieve
   * 
   * @return  Interface to a {@link FdsProject}. <code>null</code> is returned 
   *          if the specified {@link FdsProject} does not exist.
   */
  FdsProject getFdsProjectById( long pFdsProjectId );

  /**
   * Returns a map of {@link FdsProject}. The key is the project ID.
   * 
   * @return Map of {@link FdsProject}
   */
  Map getFdsProjects();
  
  /**
   * Adds the specified {@link FdsProject} to this {@link FDS} instance.
   * 
   * @param pFdsProjectId  ID of the {@link FdsProject}
   * @param pFdsProject    The {@link FdsProject} to add
   */
  void addFdsProject( long pFdsProjectId, FdsProject pFdsProject );
}
