/*
 * Abstract base holding the Logger that every parameter set subclass reaches through the protected
 * logger field.
 */
package com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary3.util.parsers.xmlmsg.ParameterData;

/**
 * Base class of all parameter sets.
 */
public abstract class ParameterDataImpl implements ParameterData {

  protected Logger logger = null;

  public ParameterDataImpl(Logger pLogger) {
    super();
    this.logger = pLogger;
  }
}
