/*
 * Holds the short name of one data block and the signature bytes read for it.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.fds;

/**
 * The FW-SIGNATURE of one data block (FDS-SIGNATURE of the .sig file).
 */
public interface FdsSignature
{
  byte[] getFwSignature();

  void setFwSignature(byte[] pFwSignature);

  String getDataBlockShortName();

  void setDataBlockShortName(String pDataBlockShortName);
}
