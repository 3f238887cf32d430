/*
 * Describes a bootloader data set by file name, logical block address and session name.
 * setSessionName can throw MCDException from its lookup, and getDbFlashSession returns the session
 * it found.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

import asam.d.MCDDbFlashSession;
import asam.d.MCDException;

/**
 * A bootloader data set of an XML message, flashed through its flash session (written from
 * ParameterDataBootloaderImpl and its callers).
 */
public interface ParameterDataBootloader extends ParameterData {

  public String getFileName();

  public int getLogicalBlockAddress();

  public String getSessionName();

  /** Looks the flash session up by its SHORT-NAME (SES_ or SESD_) and takes its data size. */
  public void setSessionName(String pSessionName) throws MCDException;

  public MCDDbFlashSession getDbFlashSession();
}
