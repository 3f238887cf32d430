package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

/**
 * Interface, which should be implemented by all parameter data  for binary download.
 * 
 */
public interface ParameterData extends ConfigurationData{

	/**
	 * ParameterDataImpl leaves this abstract, so each concrete subclass supplies it.
	 */
	public int getDataSize();
}
