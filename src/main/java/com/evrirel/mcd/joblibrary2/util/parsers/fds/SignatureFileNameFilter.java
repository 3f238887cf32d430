/*
 * Matches file names against a prefix and a list of extensions, comparing both in lower case.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.fds;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the signature files whose name starts with the prefix and ends with one of the
 * extensions. Case is ignored: the caller picks the file whose name matches case-insensitively.
 */
public class SignatureFileNameFilter implements FilenameFilter
{
  private String prefix = null;
  private String[] extensions = null;

  public SignatureFileNameFilter(String pPrefix, String[] pExtensions)
  {
    // The prefix is lowered once here; the extensions are lowered on each call, so the caller's
    // array stays as given.
    this.prefix = pPrefix.toLowerCase();
    this.extensions = pExtensions;
  }

  @Override
  public boolean accept(File pDirectory, String pName)
  {
    // For example, prefix abc and extension .sig accept ABC_1.SIG.
    String name = pName.toLowerCase();

    if (!name.startsWith(this.prefix))
    {
      return false;
    }
    for (int i = 0; i < this.extensions.length; i++)
    {
      if (name.endsWith(this.extensions[i].toLowerCase()))
      {
        return true;
      }
    }
    // A name with no matching extension is rejected, and so is every name when the list is empty.
    return false;
  }
}
