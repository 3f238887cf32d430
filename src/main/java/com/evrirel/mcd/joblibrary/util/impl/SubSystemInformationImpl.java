package com.evrirel.mcd.joblibrary.util.impl;

import com.evrirel.mcd.joblibrary.util.SubSystemInformation;

/**
 * Implementation of the class for holding (sub) system information.
 */
public class SubSystemInformationImpl implements SubSystemInformation {

	// -----------------------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------------------

	/**
	 * The id of the sub system (default = 65535).
	 */
	protected int id = 0;

	/**
	 * The long name of the system.
	 */
	protected String systemName = null;

	/**
	 * The internal name of this sub system - just to separate sub system information from each other (makes sense if you have multiple "unknown Slaves"...).
	 */
	protected String systemNameInternal = null;

	/**
	 * The coding value(s) of this system.
	 */
	protected String codingValue = null;

	/**
	 * The FAZIT identification string.
	 */
	protected String fazitIdentificationString = null;

	/**
	 * The hardware number.
	 */
	protected String hardwareNumber = null;

	/**
	 * The hardware version number.
	 */
	protected String hardwareVersionNumber = null;

	/**
	 * The serial number.
	 */
	protected String serialNumber = null;

	/**
	 * The software version number.
	 */
	protected String softwareVersionNumber = null;

	/**
	 * The spare part number.
	 */
	protected String sparePartNumber = null;

	/**
	 * The segment number (default = -1).
	 */
	protected int segmentNumber = 0;

	/**
	 * The codedness state.
	 */
	protected String coded = null;

	/**
	 * The presence state.
	 */
	protected String present = null;

	// -----------------------------------------------------------------------------------
	// Constructors/Initialization/Cleanup
	// -----------------------------------------------------------------------------------

	/**
	 * Default constructor.
	 */
	public SubSystemInformationImpl() {
		// These values replace the field initializers. A fresh instance therefore reports id
		// 65535, segment -1, "NOT_AVAILABLE" for the data strings and "unknown" for the states,
		// and callers can use these to detect unset fields.
		this.id = 65535;
		this.systemName = "NOT_AVAILABLE";
		// Every fresh instance gets the same internal name. Callers must set distinct values to
		// tell several unknown subsystems apart.
		this.systemNameInternal = "unknown Slave";
		this.codingValue = "NOT_AVAILABLE";
		this.fazitIdentificationString = "NOT_AVAILABLE";
		this.hardwareNumber = "NOT_AVAILABLE";
		this.hardwareVersionNumber = "NOT_AVAILABLE";
		this.serialNumber = "NOT_AVAILABLE";
		this.softwareVersionNumber = "NOT_AVAILABLE";
		this.sparePartNumber = "NOT_AVAILABLE";
		this.segmentNumber = -1;
		// The coded and present states use "unknown" rather than "NOT_AVAILABLE", so checks for
		// unset values must use the matching default for each field.
		this.coded = "unknown";
		this.present = "unknown";
	}

	// -----------------------------------------------------------------------------------
	// Public API
	// -----------------------------------------------------------------------------------

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getId()
	 */
	public final int getId() {
		// All accessors are final, so subclasses cannot change how the fields are read or written,
		// though they can still reach the protected fields directly.
		return this.id;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setId(int)
	 */
	public final void setId(int pId) {
		// Any int is stored, including 65535, so a real id equal to the default cannot be told
		// apart from an unset one.
		this.id = pId;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getSystemName()
	 */
	public final String getSystemName() {
		return this.systemName;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setSystemName(java.lang.String)
	 */
	public final void setSystemName(String pSystemName) {
		// No setter validates its argument. A null replaces the default, and the matching getter
		// then returns null.
		this.systemName = pSystemName;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getSystemNameInternal()
	 */
	public final String getSystemNameInternal() {
		return this.systemNameInternal;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setSystemNameInternal(java.lang.String)
	 */
	public final void setSystemNameInternal(String pSystemNameInternal) {
		this.systemNameInternal = pSystemNameInternal;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getCodingValue()
	 */
	public final String getCodingValue() {
		return this.codingValue;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setCodingValue(java.lang.String)
	 */
	public final void setCodingValue(String pCodingValue) {
		this.codingValue = pCodingValue;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getFazitIdentificationString()
	 */
	public final String getFazitIdentificationString() {
		return this.fazitIdentificationString;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setFazitIdentificationString(java.lang.String)
	 */
	public final void setFazitIdentificationString(String pFazitIdentificationString) {
		this.fazitIdentificationString = pFazitIdentificationString;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getHardwareNumber()
	 */
	public final String getHardwareNumber() {
		return this.hardwareNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setHardwareNumber(java.lang.String)
	 */
	public final void setHardwareNumber(String pHardwareNumber) {
		this.hardwareNumber = pHardwareNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getHardwareVersionNumber()
	 */
	public final String getHardwareVersionNumber() {
		return this.hardwareVersionNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setHardwareVersionNumber(java.lang.String)
	 */
	public final void setHardwareVersionNumber(String pHardwareVersionNumber) {
		this.hardwareVersionNumber = pHardwareVersionNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getSerialNumber()
	 */
	public final String getSerialNumber() {
		return this.serialNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setSerialNumber(java.lang.String)
	 */
	public final void setSerialNumber(String pSerialNumber) {
		this.serialNumber = pSerialNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getSoftwareVersionNumber()
	 */
	public final String getSoftwareVersionNumber() {
		return this.softwareVersionNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setSoftwareVersionNumber(java.lang.String)
	 */
	public final void setSoftwareVersionNumber(String pSoftwareVersionNumber) {
		this.softwareVersionNumber = pSoftwareVersionNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getSparePartNumber()
	 */
	public final String getSparePartNumber() {
		return this.sparePartNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setSparePartNumber(java.lang.String)
	 */
	public final void setSparePartNumber(String pSparePartNumber) {
		this.sparePartNumber = pSparePartNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getSegmentNumber()
	 */
	public final int getSegmentNumber() {
		return this.segmentNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setSegmentNumber(int)
	 */
	public final void setSegmentNumber(int pSegmentNumber) {
		// Any int is stored, including -1, which is also the default meaning "not set".
		this.segmentNumber = pSegmentNumber;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getCoded()
	 */
	public final String getCoded() {
		return this.coded;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setCoded(java.lang.String)
	 */
	public final void setCoded(String pCoded) {
		this.coded = pCoded;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#getPresent()
	 */
	public final String getPresent() {
		return this.present;
	}

	/*
	 * @see com.evrirel.mcd.joblibrary.util.SubSystemInformation#setPresent(java.lang.String)
	 */
	public final void setPresent(String pPresent) {
		this.present = pPresent;
	}

}
