package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import asam.d.MCDDbFlashSession;
import asam.d.MCDException;

/**
 * Interface for Bootloader parameter data.
 * 
 */
public interface ParameterDataBootloader extends ParameterData {

	/**
	 * Returns FDS project id.
	 * 
	 * @return FDS project id
	 */
	public abstract long getFdsProjectId();

	/**
	 * Returns File Name of file with flash data.
	 * 
	 * @return File name of file with flash data
	 */
	public abstract String getFileName();

	/**
	 * Logical block address of the bootloader dataset. No setter is declared here, so the value
	 * comes from the implementation.
	 */
	public abstract int getLogicalBlockAddress();

	/**
	 * Returns session name.
	 * 
	 * @return Session name
	 */
	public abstract String getSessionName();

	/**
	 * Sets FDS project id.
	 * 
	 * @param fdsProjectId
	 *            FDS project id
	 */
	public abstract void setFdsProjectId(long fdsProjectId);

	/**
	 * Sets filename.
	 * 
	 * @param fileName
	 *            Filename
	 */
	public abstract void setFileName(String fileName);

	/**
	 * Sets session name.
	 * 
	 * @param sessionName
	 *            session name
	 * @throws MCDException
	 */
	public abstract void setSessionName(String sessionName) throws MCDException;

	/**
	 * Flash session from the database for this dataset. setSessionName is the only setter here
	 * that declares MCDException.
	 */
	public abstract MCDDbFlashSession getDbFlashSession();
	
	/**
	 * Sets Diagnostic Identifier, returned by getDID.
	 */
	public abstract void setDID(String DID);

	/**
	 * Returns Diagnostic Identifier
	 * 
	 * @return Diagnostic Identifier
	 */
	public abstract String getDID();

	/**
	 * Sets version of BTLD dataset
	 * 
	 * @param version
	 *            version of BTLD dataset
	 */
	public abstract void setVersion(String version);

	/**
	 * Returns version of BTLD dataset
	 * 
	 * @return version of BTLD dataset
	 */
	public abstract String getVersion();

	/**
	 * Specifies whether the version check is enabled
	 * 
	 * @param p_isEnabled
	 */
	public abstract void setVersionCheckEnabled(boolean p_isEnabled);
	
	/**
	 * Returns the switch set by setVersionCheckEnabled.
	 */
	public abstract boolean isVersionCheckEnabled();
	
	/**
	 * Sets Name of BTLD dataset
	 * 
	 * @param name
	 *            Name of BTLD dataset
	 */
	public abstract void setName(String name);

	/**
	 * Returns Name of BTLD dataset
	 * 
	 * @return Name of BTLD dataset
	 */
	public abstract String getName();

	/**
	 * Specifies whether the name check is enabled
	 * 
	 * @param p_isEnabled
	 */
	public abstract void setNameCheckEnabled(boolean p_isEnabled);
	
	/**
	 * Returns the switch set by setNameCheckEnabled.
	 */
	public abstract boolean isNameCheckEnabled();
	
	/**
	 * Switches the state check on or off, independently of the version and name checks.
	 */
	public abstract void setStateCheckEnabled(boolean stateCheckEnabled);
	
	public abstract boolean isStateCheckEnabled();
}
