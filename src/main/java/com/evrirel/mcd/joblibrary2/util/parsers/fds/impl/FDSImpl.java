package com.evrirel.mcd.joblibrary2.util.parsers.fds.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;

import java.util.HashMap;
import java.util.Map;

/**
 * The XML interface for FDS (fdsignatur.xml).
 * 
 * @see FDS
 */
public class FDSImpl implements FDS
{
  /**
   * Project map keyed by boxed Long ids. Lookups must box the id the same way, because a raw int
   * or String key never matches.
   */
  private Map fdsProjects = null;
  
  /**
   * The constructor.
   * 
   * Initializes internal members.
   */
  public FDSImpl()
  {
    this.fdsProjects = new HashMap();
  }
  
  /**
   * Returns an interface to a {@link FdsProject}.
   * 
   * @param pFdsProjectId  ID of the {@link FdsProject} to retrieve
   * 
   * @return  Interface to a {@link FdsProject}. <code>null</code> is returned 
   *          if the specified {@link FdsProject} does not exist.
   */
  public FdsProject getFdsProjectById( long pFdsProjectId )
  {
    // Long keys compare by value, so a fresh Long still finds the entry. Returns null if the id
    // was never added.
    return (FdsProject)this.fdsProjects.get( new Long( pFdsProjectId ) );
  }

  /**
   * Returns a map of {@link FdsProject}. The key is the project ID.
   * 
   * @return Map of {@link FdsProject}
   */
  public Map getFdsProjects()
  {
    // Returns the live map, so changes made by the caller change this instance.
    return this.fdsProjects;
  }

  /**
   * Adds the specified {@link FdsProject} to this {@link FDS} instance.
   * 
   * @param pFdsProjectId  ID of the {@link FdsProject}
   * @param pFdsProject    The {@link FdsProject} to add
   */
  public void addFdsProject( long pFdsProjectId, FdsProject pFdsProject )
  {
    // Adding a second project with the same id replaces the first.
    this.fdsProjects.put( new Long( pFdsProjectId ), pFdsProject );
  }
}
