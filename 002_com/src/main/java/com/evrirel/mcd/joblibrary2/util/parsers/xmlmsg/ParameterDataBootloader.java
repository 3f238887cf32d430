/*
 * Bootloader parameter data tied to a flash session that is looked up by name. Setting the session
 * name may throw MCDException, and the matching flash session is exposed afterwards.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import asam.d.MCDDbFlashSession;
import asam.d.MCDException;

public interface ParameterDataBootloader extends ParameterData {
  public long getFdsProjectId();

  public String getFileName();

  public int getLogicalBlockAddress();

  public String getSessionName();

  public void setFdsProjectId(long pFdsProjectId);

  public void setSessionName(String pSessionName) throws MCDException;

  public MCDDbFlashSession getDbFlashSession();

}
