/*
 * Holds the state for one target ECU: addresses, security and coding flags, reset waits, hash and
 * IVD strings, config-manifest maps, and the application, bootloader and calibration entries to
 * write. Each add method for application, bootloader or calibration entries also puts the entry
 * into the shared configurationDatas set. Each removeAll method takes those same entries back out
 * of that set before clearing its own collection. The has... queries read this state to report
 * non-empty collections, to compare the DAOrderControl of the first entries, or to match
 * identifiers against the E2E-secured set. Most other members are plain getters and setters.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataBootloader;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class TargetEcuImpl implements TargetEcu
{

	private int diagnosticAddress = 0x00;
	
	private XmlMsg.DataSetDownloadType dataSetDownloadType = null;
    
	/**
	 * The first constructor sets this to an empty array; the second stores whatever array it is
	 * given, which may be null.
	 */
	private byte[] prIdx = null;
	
	private String zdcName = null;

	private String zdcVersion = null;

	private long login = 0x00;

	/**
	 * Kept in insertion order. Duplicates are allowed, and the first element is the first data set
	 * added, which the ordering checks below rely on. Both constructors create this Vector and
	 * nothing reassigns it, so it is never null.
	 */
	private Vector<ParameterDataApplication> applicationDataSets = null;

	private Vector<ParameterDataBootloader> bootloaderDataSets = null;
    
	/**
	 * Sorted by the natural ordering of CalibrationData. The ordering checks treat the lowest
	 * element in that order as the first calibration.
	 */
	private Set<CalibrationData> calibrationDatas = null;

	/**
	 * Union of every application, bootloader and calibration entry, plus entries added directly
	 * through addConfigurationData. It is a TreeSet, so it depends on compareTo for both its order
	 * and its duplicate rule.
	 */
	private Set<ConfigurationData> configurationDatas = null;
    
	private boolean isFlashDataSecurityRequired = false;
	private boolean isUsingExternalSignatures = false;
	private boolean isUsingInternalSignatures = false;
    
    /**
     * Null means no token. hasPvd2ValidationTokenForCalibrations tests only for null.
     */
    private byte[] pvd2ValidationTokenForCalibrations = null; 
    
    private XmlMsg.EcuType ecuType = null;

    /**
     * Stays null until the setter is called. hasE2eProtectedDataIdentifiersToWrite dereferences it
     * whenever any calibration or application data set exists.
     */
    private Set<Integer> e2eSecuredWritableDataIdentifiers = null;
    
    private boolean useConfigManifest = false;   

    private boolean useDemandOrientedCoding = false;   
    
    private boolean usePvdE2e = false;   
    
    private boolean ivdCheckRequired = false;   
    
    private int waitAfterReset = 0;
    private int waitBeforeReset = 0;
    
    private String diagnosisClass = null;
    
    private int diagnosticAddressMaster = 0x00;
    
    private int nodeAddress = 0x00;
    
    private Map<Integer, Map<String, String>> configManifestServiceListItemSequenceMap = null;
    
    private Map<Integer, Object> configManifestObjectSequenceMap = null;
    
    private String calculatedHashConfigData = null;
    private String hashConfigData = null;
    private String currentIvdConfig = null;
    private String targetIvdConfig = null;
    
    /**
     * Defaults to true, unlike every other boolean flag here, which starts false.
     */
    private boolean ecuResetRequired = true;
    
    public TargetEcuImpl(int pDiagnosticAddress)
	{
		this.diagnosticAddress = pDiagnosticAddress;
		
		// An empty array rather than null, so getPrIdx never returns null for objects built by
		// this constructor unless setPrIdx stores null later.
		this.prIdx = new byte[0];
        
        this.applicationDataSets = new Vector<ParameterDataApplication>();
        
        this.bootloaderDataSets = new Vector<ParameterDataBootloader>();
        
        // Elements must be Comparable to each other, or TreeSet.add throws ClassCastException. An
        // entry that compares equal to one already present is not added.
        this.calibrationDatas = new TreeSet<CalibrationData>();
        
        this.configurationDatas = new TreeSet<ConfigurationData>();
    }
	
	/**
	 * Same as the one-argument constructor, except that prIdx is stored as passed, not replaced by
	 * an empty array, and the ZDC name, version and login are filled in.
	 */
	public TargetEcuImpl(int pDiagnosticAddress, byte[] pPrIdx, String pZdcName, String pZdcVersion, long pLogin)
	{
		this.diagnosticAddress = pDiagnosticAddress;
		
		this.prIdx = pPrIdx;
		
		this.zdcName = pZdcName;

		this.zdcVersion = pZdcVersion;

		this.login = pLogin;

		this.applicationDataSets = new Vector<ParameterDataApplication>();
		
		this.bootloaderDataSets = new Vector<ParameterDataBootloader>();
        
        this.calibrationDatas = new TreeSet<CalibrationData>();
        
        this.configurationDatas = new TreeSet<ConfigurationData>();
	}
	
	@Override
	public final int getDiagnosticAddress()
	{
		return diagnosticAddress;
	}
	
	@Override
	public final void setDiagnosticAddress(int pDiagnosticAddress)
	{
		this.diagnosticAddress = pDiagnosticAddress;
	}
	
	@Override
	public final XmlMsg.DataSetDownloadType getDataSetDownloadType()
	{
		return dataSetDownloadType;
	}
    
    @Override
	public boolean isFlashDataSecurityRequired()
	{
	    return isFlashDataSecurityRequired;
	}
    
    @Override
	public boolean isUsingExternalSignatures()
	{
	    return isUsingExternalSignatures;
	}
    
    @Override
	public boolean isUsingInternalSignatures()
	{
		return isUsingInternalSignatures;
	}
    
    @Override
    public void setFlashDataSecurityRequired(boolean pIsFlashDataSecurityRequired)
    {
    		this.isFlashDataSecurityRequired = pIsFlashDataSecurityRequired;
    }
    
    @Override
    public void setUsingExternalSignatures(boolean pIsUsingExternalSignatures)
    {
    		this.isUsingExternalSignatures = pIsUsingExternalSignatures;
    }
    
    @Override
    public void setUsingInternalSignatures(boolean pIsUsingInternalSignatures)
    {
    		this.isUsingInternalSignatures = pIsUsingInternalSignatures;
    }

	@Override
	public final void setDataSetDownloadType(XmlMsg.DataSetDownloadType pDataSetDownloadType)
	{
		this.dataSetDownloadType = pDataSetDownloadType;
	}
	
	@Override
	public final byte[] getPrIdx()
	{
		// Returns the stored array itself, so writing into the result changes this object's state.
		return prIdx;
	}
	
	@Override
	public final void setPrIdx(byte[] pPrIdx)
	{
		this.prIdx = pPrIdx;
	}
	
	@Override
	public final String getZdcName()
	{
		return zdcName;
	}
	
	@Override
	public final void setZdcName(String pZdcName)
	{
		this.zdcName = pZdcName;
	}
	
	@Override
	public final String getZdcVersion()
	{
		return zdcVersion;
	}
	
	@Override
	public final void setZdcVersion(String pZdcVersion)
	{
		this.zdcVersion = pZdcVersion;
	}
	
	@Override
	public final long getLogin()
	{
		return login;
	}
	
	@Override
	public final void setLogin(long pLogin)
	{
		this.login = pLogin;
	}

	@Override
	public final void addApplicationDataSet(ParameterDataApplication pParameterDataApplication)
	{
		// Added to both collections. The Vector always grows, but the TreeSet skips an entry that
		// compares equal to one it already holds, so the two sizes can differ.
		this.applicationDataSets.addElement(pParameterDataApplication);
        
        this.configurationDatas.add(pParameterDataApplication);
	}
	
	@Override
	public final Vector<ParameterDataApplication> getApplicationDataSets()
	{
		// Returns the live Vector. Adding through it bypasses configurationDatas, and
		// removeAllApplicationDataSets will then try to remove entries that were never added
		// there.
		return this.applicationDataSets;
	}
	
	@Override
	public void removeAllApplicationDataSets()
	{
		// Must run before the clear: once applicationDataSets is empty, removeAll would take
		// nothing out and the entries would stay in configurationDatas.
		this.configurationDatas.removeAll(this.applicationDataSets);
        
        this.applicationDataSets.clear();
	}
    
	@Override
	public final void addBootLoaderDataSet(ParameterDataBootloader pParameterDataBootloader)
	{
		this.bootloaderDataSets.addElement(pParameterDataBootloader);
        
        this.configurationDatas.add(pParameterDataBootloader);
	}
	
	@Override
	public final Vector<ParameterDataBootloader> getBootloaderDataSets()
	{
		return this.bootloaderDataSets;
	}
	
	@Override
	public void removeAllBootloaderDataSets()
	{
		// Same order as for application data sets: remove from the union first, then clear.
		this.configurationDatas.removeAll(this.bootloaderDataSets);
        
        this.bootloaderDataSets.clear();
	}
	
	@Override
	public void addCalibrationData(CalibrationData pCalibrationData)
	{
		this.calibrationDatas.add(pCalibrationData);
        
        this.configurationDatas.add(pCalibrationData);
	}
    
    @Override
	public Set<CalibrationData> getCalibrationDatas()
	{
		return this.calibrationDatas;
	}
    
    @Override
	public void removeAllCalibrationDatas()
	{
		// Removal from the union must again come before clear, for the same reason.
		this.configurationDatas.removeAll(this.calibrationDatas);
        
        this.calibrationDatas.clear();
	}
    
    @Override
    public void addConfigurationData(ConfigurationData pConfigurationData)
    {
    		// Entries added only here belong to none of the three specific collections. They
    		// survive every removeAll method unless they match an entry being removed.
    		this.configurationDatas.add(pConfigurationData);
    }
    
    @Override
    public Set<ConfigurationData> getConfigurationDatas()
    {
    		return this.configurationDatas;
    }
    
    @Override
    public byte[] getPvd2ValidationTokenForCalibrations()
    {
    		return this.pvd2ValidationTokenForCalibrations;
    }
    
    @Override
    public boolean hasPvd2ValidationTokenForCalibrations()
    {
    		// Any non-null array counts, including a zero-length one.
    		if (this.pvd2ValidationTokenForCalibrations != null)
    	    {
    	        return true;
    	    }
    	    
    	    return false;
    }
    
    @Override
    public void setPvd2ValidationTokenForCalibrations(byte[] pPvd2ValidationTokenForCalibrations)
    {
    		this.pvd2ValidationTokenForCalibrations = pPvd2ValidationTokenForCalibrations;
    }
    
    @Override
    public boolean hasApplicationDataSets()
    {
        // True only when at least one application data set has been added and not removed.
        if (this.applicationDataSets != null && this.applicationDataSets.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public boolean hasBootloaderDataSets()
    {
        if (this.bootloaderDataSets != null && this.bootloaderDataSets.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean hasCalibrations()
    {
        if (calibrationDatas != null && this.calibrationDatas.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public boolean hasDataSetsAfterCalibrations()
    {  
        // Compares the first calibration in TreeSet order with the first application data set
        // added, then falls back to the first bootloader data set. For example, calibration
        // DAOrderControl 3 and application 7 gives 3 < 7, so true. With 7 and 7, the strict
        // comparison fails and only the bootloader branch can still return true.
        if ((hasCalibrations() == true) && (hasApplicationDataSets() == true) &&
            (calibrationDatas.iterator().next().getDAOrderControl() <
             applicationDataSets.iterator().next().getDAOrderControl()))
        {
            return true;
        }
        else if ((hasCalibrations() == true) && (hasBootloaderDataSets() == true) &&
            (calibrationDatas.iterator().next().getDAOrderControl() <
             bootloaderDataSets.iterator().next().getDAOrderControl()))
        {
            return true;
        }
        
        // Also reached when there are no calibrations, or when no other data set exists to compare
        // against.
        return false;
    }
    
    @Override
    public boolean hasConfigItemsAfterBootloaderDataSets()
    {
        // Mirrors hasDataSetsAfterCalibrations with the first bootloader entry, the first one
        // added, as the reference. For example, bootloader 1 and application 4 gives true.
        // Bootloader 5 against application 2 and calibration 9 fails the first test but passes the
        // second.
        if ((hasBootloaderDataSets() == true) && (hasApplicationDataSets() == true) &&
                (this.bootloaderDataSets.iterator().next().getDAOrderControl() <
                 this.applicationDataSets.iterator().next().getDAOrderControl()))
        {
            return true;
        }
        else if ((hasBootloaderDataSets() == true) && (hasCalibrations() == true) &&
                (this.bootloaderDataSets.iterator().next().getDAOrderControl() <
                 this.calibrationDatas.iterator().next().getDAOrderControl()))
        {
            return true;
        }
           
        return false;
    }
    
    @Override
	public boolean useConfigManifest()
	{
		return useConfigManifest;
	}
	
    @Override
	public final void setUseConfigManifest(boolean pUseConfigManifest)
	{
		this.useConfigManifest = pUseConfigManifest;
	}

    @Override
	public boolean useDemandOrientedCoding()
	{
		return useDemandOrientedCoding;
	}
	
    @Override
	public final void setUseDemandOrientedCoding(boolean pUseDemandOrientedCoding)
	{
		this.useDemandOrientedCoding = pUseDemandOrientedCoding;
	}
    
    @Override
	public boolean usePvdE2e()
	{
		return usePvdE2e;
	}
	
    @Override
	public final void setUsePvdE2e(boolean pUsePvdE2e)
	{
		this.usePvdE2e = pUsePvdE2e;
	}
	
	@Override
	public boolean isIvdCheckRequired()
	{
		return ivdCheckRequired;
	}
	
	@Override
	public final void setIvdCheckRequired(boolean pIvdCheckRequired)
	{
		this.ivdCheckRequired = pIvdCheckRequired;
	}
	
	@Override
    public int getDiagnosticAddressMaster()
    {
        return diagnosticAddressMaster;
    }
    
    @Override
    public final void setDiagnosticAddressMaster(int pDiagnosticAddressMaster)
    {
    		this.diagnosticAddressMaster = pDiagnosticAddressMaster;
    }
    
    @Override
    public int getWaitAfterReset()
    {
    		return this.waitAfterReset;
    }
    
    @Override
    public final void setWaitAfterReset(int pDelayAfterReset)
    {
    		this.waitAfterReset = pDelayAfterReset;
    }
    
    @Override
    public int getWaitBeforeReset()
    {
    		return this.waitBeforeReset;
    }
    
    @Override
    public final void setWaitBeforeReset(int pDelayBeforeReset)
    {
    		this.waitBeforeReset = pDelayBeforeReset;
    }

    @Override
    public XmlMsg.EcuType getEcuType()
    {
    		return this.ecuType;
    }

    @Override
    public void setEcuType(XmlMsg.EcuType pEcuType)
    {
    		this.ecuType = pEcuType;
    }

    @Override
    public Set<Integer> getE2eSecuredWritableDataIdentifiers()
    {
    		return this.e2eSecuredWritableDataIdentifiers;
    }

    @Override
    public void setE2eSecuredWritableDataIdentifiers(Set<Integer> pE2eSecuredWritableDataIdentifiers)
    {
    		this.e2eSecuredWritableDataIdentifiers = pE2eSecuredWritableDataIdentifiers;
    }

    @Override
    public boolean hasE2eProtectedDataIdentifiersToWrite()
    {
    		Iterator<CalibrationData> calibrationIterator = null;
    		Iterator<ParameterDataApplication> applicationDataSetIterator = null;
    		
    		CalibrationData currentCalibrationData = null;
    		ParameterDataApplication currentApplicationDataSet = null;
    		
    		int currentDataIdentifier = 0x00;
    	
	    	// Calibrations are scanned first. The method returns on the first identifier found in
	    	// the secured set, so later entries are not visited.
	    	if (this.hasCalibrations() == true)
	    	{
	    		calibrationIterator = this.calibrationDatas.iterator();
	    		
	    		while (calibrationIterator.hasNext() == true)
	    		{
	    			currentCalibrationData = calibrationIterator.next();
	    			
	    			// The int identifier is autoboxed to Integer for the Set lookup below.
	    			currentDataIdentifier = currentCalibrationData.getCalibrationIdentifier();
	    			
	    			// Precondition: e2eSecuredWritableDataIdentifiers must have been set, because
	    			// contains is called on it without a null check.
	    			if (this.e2eSecuredWritableDataIdentifiers.contains(currentDataIdentifier) == true)
	    			{
	    				return true;
	    			}
	    		}
	    	}
    	
    		if (this.hasApplicationDataSets() == true)
    		{
    			applicationDataSetIterator = this.applicationDataSets.iterator();
    			
    			while (applicationDataSetIterator.hasNext() == true)
    			{
    				currentApplicationDataSet = applicationDataSetIterator.next();
    				
    				// Gen2 data sets are matched by their data set identifier. Gen1 data sets are
    				// matched by their start address, cast to int so it can be looked up in the
    				// same Integer set.
    				if (currentApplicationDataSet instanceof ParameterDataApplicationGen2)
    				{
    					currentDataIdentifier = ((ParameterDataApplicationGen2) currentApplicationDataSet).getDataSetIdentifier();
    				}
    				else if (currentApplicationDataSet instanceof ParameterDataApplicationGen1)
    				{
    					currentDataIdentifier = (int) ((ParameterDataApplicationGen1) currentApplicationDataSet).getStartAddress();
    				}
    				
    				if (this.e2eSecuredWritableDataIdentifiers.contains(currentDataIdentifier) == true)
    				{
    					return true;
    				}
    			}
    		}
    		
    		// Returned when neither collection has a match. When both collections are empty, the
    		// secured-identifier set is never read, so a null set causes no exception here.
    		return false;
    }
    
    @Override
    public void setDiagnosisClass(String pDiagClass)
    {
    		// Stored as given. Null is accepted and returned unchanged by getDiagnosisClass.
    		diagnosisClass = pDiagClass;
    }
    
    @Override
    public String getDiagnosisClass()
    {
    		return diagnosisClass;
    }
    @Override
    public void setCalculatedHashConfigData(String pCalculatedHashConfigData)
    {
    		// Kept separate from hashConfigData, so callers can hold a computed value and a
    		// supplied value side by side.
    		calculatedHashConfigData = pCalculatedHashConfigData;
    }
    
    @Override
    public String getCalculatedHashConfigData()
    {
    		return calculatedHashConfigData;
    }
    
    @Override
    public void setHashConfigData(String pHashConfigData)
    {
    		hashConfigData = pHashConfigData;
    }
    
    @Override
    public String getHashConfigData()
    {
    		return hashConfigData;
    }

    @Override
    public void setCurrentIvdConfig(String pCurrentIvdConfig)
    {
    		// The current and target IVD configurations are independent fields. Nothing here
    		// compares them or ties them to isIvdCheckRequired.
    		currentIvdConfig = pCurrentIvdConfig;
    }
    
    @Override
    public String getCurrentIvdConfig()
    {
    		return currentIvdConfig;
    }
    
    @Override
    public void setTargetIvdConfig(String pTargetIvdConfig)
    {
    		targetIvdConfig = pTargetIvdConfig;
    }
    
    @Override
    public String getTargetIvdConfig()
    {
    		return targetIvdConfig;
    }
    
    @Override
    public void setNodeAddress(int pNodeAddress)
    {
    		nodeAddress = pNodeAddress;
    }
    
    @Override
    public int getNodeAddress()
    {
    		return nodeAddress;
    }
    
    @Override
    public void setEcuResetRequired(boolean pEcuResetRequired)
    {
    		// Overrides the default of true. There is no reset to that default other than calling
    		// this again.
    		ecuResetRequired = pEcuResetRequired;
    }
    
    @Override
    public boolean isEcuResetRequired()
    {
    		return ecuResetRequired;
    }
    
    @Override
    public void setConfigManifestServiceListItemSequenceMap(Map<Integer, Map<String, String>> pConfigManifestServiceListItemSequenceMap)
    {
    		// Stores the caller's map reference, not a copy, so later changes by the caller show
    		// through the getter.
    		configManifestServiceListItemSequenceMap = pConfigManifestServiceListItemSequenceMap;
    }
    
    @Override
    public Map<Integer, Map<String, String>> getConfigManifestServiceListItemSequenceMap()
    {
    		return configManifestServiceListItemSequenceMap;
    }
    
    @Override
    public Map<Integer, Object> getConfigManifestObjectSequenceMap()
    {
    		return configManifestObjectSequenceMap;
    }
    
    @Override
    public void setConfigManifestObjectSequenceMap(Map<Integer, Object> pConfigManifestObjectSequenceMap)
    {
    		// Stored by reference like the service list map; null until the setter is called.
    		configManifestObjectSequenceMap = pConfigManifestObjectSequenceMap;
    }
}
