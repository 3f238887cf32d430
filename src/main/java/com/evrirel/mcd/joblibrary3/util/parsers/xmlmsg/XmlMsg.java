package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg;

import java.util.Vector;

/**
 * An XML message with its target ECUs (written from XmlMsgImpl and its callers). The type of
 * data set download is the joblibrary2 XmlMsg.DataSetDownloadType.
 */
public interface XmlMsg {

  /** @return the {@link TargetEcu}s in file order */
  public Vector getTargetEcus();

  /** @return the target ECU with that diagnostic address, or <code>null</code> */
  public TargetEcu getTargetEcuByDiagnosticAddress(short pDiagnosticAddress);

  public void addTargetEcu(TargetEcu pTargetEcu);
}
