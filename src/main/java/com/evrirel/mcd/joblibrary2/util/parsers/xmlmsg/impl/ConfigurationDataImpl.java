package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;

public abstract class ConfigurationDataImpl implements ConfigurationData {

	protected Logger logger = null;
	/**
	 * Defaults to 0, so items added before this is set share one position and collapse to a single
	 * element in a TreeSet.
	 */
	protected int dAOrderControl = 0;
	protected boolean isWritten = false;
	
	public ConfigurationDataImpl(Logger pLogger) {
		logger = pLogger;
	}
	
	/** 
	 * Compares this object to another object using the DAOrderControl int
	 * value to determine the sort order.
	 * @param pConfigurationData the object to compare to.
	 * @return An integer that shows if this object's DAOrderControl is lower/equal
	 * or greater to the other object's DAOrderControl.
	 */
	public int compareTo(ConfigurationData pConfigurationData){

		// Returns 0 for equal order values, which a TreeSet treats as the same element.
		return (Integer.valueOf(this.dAOrderControl).compareTo(Integer.valueOf(pConfigurationData.getDAOrderControl())));
	}

	/**
	 * @return the isWritten
	 */
	public boolean isWritten() {
		return isWritten;
	}

	/**
	 * @param pIsWritten the isWritten to set
	 */
	public void setWritten(boolean pIsWritten) {
		this.isWritten = pIsWritten;
	}
	/**
	 * @return the dAOrderControl
	 */
	public final int getDAOrderControl() {
		return dAOrderControl;
	}

	/**
	 * @param pDAOrderControl the dAOrderControl to set
	 */
	public final void setDAOrderControl(int pDAOrderControl) {
		// Changing this while the item is in a TreeSet leaves it in its old position.
		dAOrderControl = pDAOrderControl;
	}

}
