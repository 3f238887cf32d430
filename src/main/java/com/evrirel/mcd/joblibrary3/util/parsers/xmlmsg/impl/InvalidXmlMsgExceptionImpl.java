/*
 * Checked exception that implements InvalidXmlMsgException; as a subclass of Exception it must be
 * caught or declared wherever it is thrown, and every constructor passes its arguments unchanged
 * to the matching Exception constructor.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.InvalidXmlMsgException;

/**
 * Exception implementation for invalid XML messages.
 */
public class InvalidXmlMsgExceptionImpl
    extends Exception
    implements InvalidXmlMsgException {

  //------------------------------------------------------------------------------
  private static final long serialVersionUID = 2563994006771166242L;

  //------------------------------------------------------------------------------
  public InvalidXmlMsgExceptionImpl() {
    super();
  }

  //------------------------------------------------------------------------------
  /**
 * @param pMessage
 * @param pCause
 */
  public InvalidXmlMsgExceptionImpl(String pMessage, Throwable pCause) {
    // Keeping pCause lets the underlying exception be read through getCause and printed in the
    // stack trace under this one.
    super(pMessage, pCause);
  }

  //------------------------------------------------------------------------------
  /**
 * @param pMessage
 */
  public InvalidXmlMsgExceptionImpl(String pMessage) {
    super(pMessage);
  }

  //------------------------------------------------------------------------------
  /**
 * @param pCause
 */
  public InvalidXmlMsgExceptionImpl(Throwable pCause) {
    super(pCause);
  }

}
