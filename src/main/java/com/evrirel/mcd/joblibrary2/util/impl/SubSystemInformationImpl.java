package com.evrirel.mcd.joblibrary2.util.impl;

import com.evrirel.mcd.joblibrary2.util.SubSystemInformation;

/**
 * Simple container for sub system information.
 */
public class SubSystemInformationImpl implements SubSystemInformation
{

  /** the id */
  protected int id = 0;

  /** the system name */
  protected String systemName = null;

  /** the internal system name */
  protected String systemNameInternal = null;

  /** the coding value */
  protected String codingValue = null;

  /** the Fazit identification string */
  protected String fazitIdentificationString = null;

  /** the hardware number */
  protected String hardwareNumber = null;

  /** the hardware version number */
  protected String hardwareVersionNumber = null;

  /** the serial number */
  protected String serialNumber = null;

  /** the software version number */
  protected String softwareVersionNumber = null;

  /** the spare part number */
  protected String sparePartNumber = null;

  /** the segment number */
  protected int segmentNumber = 0;

  /** the coded flag */
  protected String coded = null;

  /** the present flag */
  protected String present = null;

  /** the secondary OBD Component string */
  protected String secondaryObdComponent = null;

  /** the secondary OBD ECU string */
  protected String secondaryObdEcu = null;

  /** the primary OBD ECU (MIL-Master) string */
  protected String primaryObdEcuMilMaster = null;

  /** the primary OBD ECU (no MIL-Master) string */
  protected String primaryObdEcuNoMilMaster = null;

  /** the full functional code clear flag */
  protected String fullFunctionalCodeClear = null;

  /** the configuration hash **/
  protected byte[] configurationHash = null;

  /** the programming hash **/
  protected byte[] programmingHash = null;

  /** the data set identification **/
  protected byte[] dataSetIdentification = null;

  /** the data set name **/
  protected byte[] dataSetName = null;

  /** the software type number */
  protected String softwareTypeNumber = null;

  /**
   * {@link SubSystemInformationImpl#SubSystemInformationImpl} creates a new instance of SubSystemInformationImpl.
   */
  public SubSystemInformationImpl()
  {
    // Every field starts at a sentinel, so a field that is never set can be recognised. The id
    // 0xFFFF prints as "FFFF", the segment number is -1, identification texts are "NOT_AVAILABLE"
    // and the internal name is "unknown Slave".
    this.id = 0xFFFF;
    this.systemName = "NOT_AVAILABLE";
    this.systemNameInternal = "unknown Slave";
    this.codingValue = "NOT_AVAILABLE";
    this.fazitIdentificationString = "NOT_AVAILABLE";
    this.hardwareNumber = "NOT_AVAILABLE";
    this.hardwareVersionNumber = "NOT_AVAILABLE";
    this.serialNumber = "NOT_AVAILABLE";
    this.softwareVersionNumber = "NOT_AVAILABLE";
    this.sparePartNumber = "NOT_AVAILABLE";
    this.segmentNumber = -1;
    // The flags are Strings rather than booleans, so besides set values they can carry the third
    // state "unknown".
    this.coded = "unknown";
    this.present = "unknown";
    this.secondaryObdComponent = "unknown";
    this.secondaryObdEcu = "unknown";
    this.primaryObdEcuMilMaster = "unknown";
    this.primaryObdEcuNoMilMaster = "unknown";
    this.fullFunctionalCodeClear = "unknown";
    // The default arrays are the interface constants themselves, not copies. Writing into an array
    // returned by a getter before a setter has replaced it changes the shared default for every
    // instance.
    this.configurationHash = SubSystemInformation.DEFAULT_CONFIGURATION_HASH;
    this.programmingHash = SubSystemInformation.DEFAULT_PROGRAMMING_HASH;
    this.dataSetIdentification = SubSystemInformation.DEFAULT_DATA_SET_IDENTIFICATION;
    this.dataSetName = SubSystemInformation.DEFAULT_DATA_SET_NAME;
    this.softwareTypeNumber = "NOT_AVAILABLE";
  }

  /**
   * getId returns the subsystem ID.
   * 
   * @return the subsystem ID
   */
  public final int getId()
  {
    return this.id;
  }

  /**
   * getHexId returns the subsystem ID as HEX number.
   * 
   * @return the subsystem ID as HEX number
   */
  public final String getHexId()
  {
    // %04X pads to at least four uppercase digits, so 0x2A gives "002A". Ids above 0xFFFF give
    // more digits, and a negative id prints as eight digits, so -1 gives "FFFFFFFF".
    return String.format("%04X", this.id);
  }

  /** {@inheritDoc} */
  public final void setId(final int pId)
  {
    // Setters store any value as given, without range or null checks.
    this.id = pId;
  }

  /** {@inheritDoc} */
  public final String getSystemName()
  {
    return this.systemName;
  }

  /** {@inheritDoc} */
  public final void setSystemName(final String pSystemName)
  {
    this.systemName = pSystemName;
  }

  /** {@inheritDoc} */
  public final String getSystemNameInternal()
  {
    return this.systemNameInternal;
  }

  /** {@inheritDoc} */
  public final void setSystemNameInternal(final String pSystemNameInternal)
  {
    this.systemNameInternal = pSystemNameInternal;
  }

  /** {@inheritDoc} */
  public final String getCodingValue()
  {
    return this.codingValue;
  }

  /** {@inheritDoc} */
  public final void setCodingValue(String pCodingValue)
  {
    this.codingValue = pCodingValue;
  }

  /** {@inheritDoc} */
  public final String getFazitIdentificationString()
  {
    return this.fazitIdentificationString;
  }

  /** {@inheritDoc} */
  public final void setFazitIdentificationString(final String pFazitIdentificationString)
  {
    this.fazitIdentificationString = pFazitIdentificationString;
  }

  /** {@inheritDoc} */
  public final String getHardwareNumber()
  {
    return this.hardwareNumber;
  }

  /** {@inheritDoc} */
  public final void setHardwareNumber(final String pHardwareNumber)
  {
    this.hardwareNumber = pHardwareNumber;
  }

  /** {@inheritDoc} */
  public final String getHardwareVersionNumber()
  {
    return this.hardwareVersionNumber;
  }

  /** {@inheritDoc} */
  public final void setHardwareVersionNumber(final String pHardwareVersionNumber)
  {
    this.hardwareVersionNumber = pHardwareVersionNumber;
  }

  /** {@inheritDoc} */
  public final String getSerialNumber()
  {
    return this.serialNumber;
  }

  /** {@inheritDoc} */
  public final void setSerialNumber(final String pSerialNumber)
  {
    this.serialNumber = pSerialNumber;
  }

  /** {@inheritDoc} */
  public final String getSoftwareVersionNumber()
  {
    return this.softwareVersionNumber;
  }

  /** {@inheritDoc} */
  public final void setSoftwareVersionNumber(final String pSoftwareVersionNumber)
  {
    this.softwareVersionNumber = pSoftwareVersionNumber;
  }

  /** {@inheritDoc} */
  public final String getSparePartNumber()
  {
    return this.sparePartNumber;
  }

  /** {@inheritDoc} */
  public final void setSparePartNumber(final String pSparePartNumber)
  {
    this.sparePartNumber = pSparePartNumber;
  }

  /** {@inheritDoc} */
  public final int getSegmentNumber()
  {
    return this.segmentNumber;
  }

  /** {@inheritDoc} */
  public final void setSegmentNumber(final int pSegmentNumber)
  {
    // Any int is accepted, including the -1 used for an unset segment number.
    this.segmentNumber = pSegmentNumber;
  }

  /** {@inheritDoc} */
  public final String getCoded()
  {
    return this.coded;
  }

  /** {@inheritDoc} */
  public final void setCoded(final String pCoded)
  {
    this.coded = pCoded;
  }

  /** {@inheritDoc} */
  public final String getPresent()
  {
    return this.present;
  }

  /** {@inheritDoc} */
  public final void setPresent(final String pPresent)
  {
    this.present = pPresent;
  }

  /** {@inheritDoc} */
  public final void setSecondaryObdComponent(final String pSecObdComp)
  {
    this.secondaryObdComponent = pSecObdComp;
  }

  /** {@inheritDoc} */
  public final String getSecondaryObdComponent()
  {
    return this.secondaryObdComponent;
  }

  /** {@inheritDoc} */
  public final void setSecondaryObdEcu(final String pSecObdEcu)
  {
    this.secondaryObdEcu = pSecObdEcu;
  }

  /** {@inheritDoc} */
  public final String getSecondaryObdEcu()
  {
    return this.secondaryObdEcu;
  }

  /** {@inheritDoc} */
  public final void setPrimaryObdEcuMilMaster(final String pPrimObdEcuMilMaster)
  {
    this.primaryObdEcuMilMaster = pPrimObdEcuMilMaster;
  }

  /** {@inheritDoc} */
  public final String getPrimaryObdEcuMilMaster()
  {
    return this.primaryObdEcuMilMaster;
  }

  /** {@inheritDoc} */
  public final void setPrimaryObdEcuNoMilMaster(final String pPrimObdEcuNoMilMaster)
  {
    this.primaryObdEcuNoMilMaster = pPrimObdEcuNoMilMaster;
  }

  /** {@inheritDoc} */
  public final String getPrimaryObdEcuNoMilMaster()
  {
    return this.primaryObdEcuNoMilMaster;
  }

  /** {@inheritDoc} */
  public final void setFullFunctionalCodeClear(final String pFullFunctCodeClear)
  {
    this.fullFunctionalCodeClear = pFullFunctCodeClear;
  }

  /** {@inheritDoc} */
  public final String getFullFunctionalCodeClear()
  {
    return this.fullFunctionalCodeClear;
  }

  /** {@inheritDoc} */
  public final void setConfigurationHash(final byte[] pConfigurationHash)
  {
    // The array reference is stored as given, with no copy. Later changes to the caller's array
    // show through getConfigurationHash, and null is accepted.
    this.configurationHash = pConfigurationHash;
  }

  /** {@inheritDoc} */
  public final byte[] getConfigurationHash()
  {
    return this.configurationHash;
  }

  /** {@inheritDoc} */
  public final void setProgrammingHash(final byte[] pProgrammingHash)
  {
    // This setter also keeps the caller's array reference and accepts null.
    this.programmingHash = pProgrammingHash;
  }

  /** {@inheritDoc} */
  public final byte[] getProgrammingHash()
  {
    return this.programmingHash;
  }

  /** {@inheritDoc} */
  public final void setVWApplicationDataSetIdentification(final byte[] pDataSetId)
  {
    // This setter keeps the caller's array reference without copying.
    this.dataSetIdentification = pDataSetId;
  }

  /** {@inheritDoc} */
  public final byte[] getVWApplicationDataSetIdentification()
  {
    return this.dataSetIdentification;
  }

  /** {@inheritDoc} */
  public final void setVWDataSetName(final byte[] pDataSetName)
  {
    // This setter keeps the caller's array reference without copying.
    this.dataSetName = pDataSetName;
  }

  /** {@inheritDoc} */
  public final byte[] getVWDataSetName()
  {
    return this.dataSetName;
  }

  /** {@inheritDoc} */
  public final void setSoftwareTypeNumber(String pSoftwareTypeNumber)
  {
    this.softwareTypeNumber = pSoftwareTypeNumber;
  }

  /** {@inheritDoc} */
  public final String getSoftwareTypeNumber()
  {
    return this.softwareTypeNumber;
  }

}
