/*
 * Abstract parameter data that only passes its logger up; subclasses must supply getDataSize and
 * inherit ordering by DAOrderControl.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterData;

public abstract class ParameterDataImpl extends ConfigurationDataImpl implements ParameterData{

	public ParameterDataImpl(Logger pLogger) {
		// The inherited order value starts at zero and the written flag at false.
		super(pLogger);
	}

}
