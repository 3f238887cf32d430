package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

/**
 * Application dataset with PVD2 identifier and token, DID, version and name. Version, name and
 * state checks each have their own on/off switch.
 */
public interface ParameterDataApplicationGen2 extends ParameterDataApplication {
	
	/**
	 * Returns PVD2 dataSetIdentifier.<br/>
	 * 
	 * @return dataSetIdentifier
	 */
	public abstract int getDataSetIdentifier();

	/**
	 * Returns PVD2 validation token.<br/>
	 * 
	 * @return PVD2 validation token
	 */
	public abstract byte[] getPvd2ValidationToken();
	
	/**
	 * Tells whether a PVD2 validation token is present, separately from the getter that returns
	 * the token bytes.
	 */
	public abstract boolean hasPvd2ValidationToken();

	/**
	 * Sets PVD2 dataSetIdentifier.
	 * 
	 * @param dataSetIdentifier
	 *            PVD2 dataSetIdentifier
	 */
	public abstract void setDataSetIdentifier(int dataSetIdentifier);

	/**
	 * Sets PVD2 validation token.
	 * 
	 * @param validationToken
	 *            PVD2 validation token
	 */
	public abstract void setPvd2ValidationToken(byte[] validationToken);
	
	/**
	 * Sets Diagnostic Identifier
	 * 
	 * @param DID
	 *            Diagnostic Identifier
	 */
	public abstract void setDID(String DID);
	
	/**
	 * Returns Diagnostic Identifier
	 * 
	 * @return Diagnostic Identifier
	 */
	public abstract String getDID();

	/**
	 * Sets version of application dataset
	 * 
	 * @param version
	 *            version of application dataset
	 */
	public abstract void setVersion(String version);

	/**
	 * Returns version of application dataset
	 * 
	 * @return version of application dataset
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
	 * Sets Name of Application dataset
	 * 
	 * @param name
	 *            Name of Application dataset
	 */
	public abstract void setName(String name);

	/**
	 * Returns Name of Application dataset
	 * 
	 * @return Name of Application dataset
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
	 * Switches the state check on or off. No state value is held on this interface, only the
	 * switch.
	 */
	public abstract void setStateCheckEnabled(boolean stateCheckEnabled);
	
	public abstract boolean isStateCheckEnabled();
	
}
