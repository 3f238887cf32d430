/*
 * Holds one configuration rule: a rule type limited to the supported list, a wait time kept both
 * parsed and as its raw text, a hex command string, ordered short-name/value parameters and an
 * expected response. Setters other than setRuleType do not check the rule type, so any field can
 * be filled whatever the type is. Parameters live in a LinkedHashMap that is only created on the
 * first add; until then every parameter getter treats the rule as having no parameters. Index
 * lookups follow insertion order.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.impl;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.impl.ConfigurationDataImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class represents a configuration rule.
 */
public class ConfRuleImpl extends ConfigurationDataImpl implements ConfRule {
    // Attributes
    private String ruleType = null;
    /**
     * -1 means no wait time was set yet; only setWaitTime changes it.
     */
    private int waitTime = -1;
    private String waitTimeString = null;
    private String hexCommandString = null;
    private Map<String, String> shortNamesAndValues = null;
    private String expectedResponse = null;

    // Constructor
    /**
     * Constructor
     * @param pLogger - the logger to use
     */
    public ConfRuleImpl(Logger pLogger) {
        super(pLogger);
    }

    // Methods
    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getRuleType()
     */
    @Override
    public String getRuleType() {
        return ruleType;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#setRuleType(java.lang.String) 
     */
    @Override
    public boolean setRuleType(String pRuleType) {
        // A type outside the supported list, including null, keeps the previous type and returns
        // false.
        if (RuleType.supportedTypes.contains(pRuleType)) {
            ruleType = pRuleType;
            return true;
        }
        return false;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getWaitTime()
     */
    @Override
    public int getWaitTime() {
        return waitTime;
    }
    
    /**
     * get the wait time (delay) as it was read from XML.
     * 
     * @return the wait time string as given to {@link #setWaitTime(String)}.
     */
    public String getWaitTimeString() {
    	return waitTimeString;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#setWaitTime(java.lang.String) 
     */
    @Override
    public void setWaitTime(String pWaitTime) throws NumberFormatException {
        // Parsing runs before the raw string is stored, so input such as "abc" throws
        // NumberFormatException and leaves both wait fields unchanged; "-5" is accepted as is.
        waitTime = Integer.parseInt(pWaitTime);
        waitTimeString = pWaitTime;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getHexServiceCommandString()
     */
    @Override
    public String getHexServiceCommandString() {
        return hexCommandString;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#setHexServiceCommand(java.lang.String) 
     */
    @Override
    public void setHexServiceCommand(String pHexServiceString) {
        hexCommandString = pHexServiceString;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getShortNameByIndex(int) 
     */
    @Override
    public String getShortNameByIndex(int pIndex) {
        // Positions come from the map's insertion order: after adding ("A","1") then ("B","2"),
        // index 1 returns "B". The key array is rebuilt on every call, so each lookup costs time
        // linear in the parameter count.
        if ((shortNamesAndValues != null) && (shortNamesAndValues.size() > pIndex)) {
            return (String)shortNamesAndValues.keySet().toArray()[pIndex];
        }
        return null;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getValueByIndex(int) 
     */
    @Override
    public String getValueByIndex(int pIndex) {
        if ((shortNamesAndValues != null) && (shortNamesAndValues.size() > pIndex)) {
            // Values are taken in the same order as keys, so getValueByIndex(i) pairs with
            // getShortNameByIndex(i).
            return (String)shortNamesAndValues.values().toArray()[pIndex];
        }
        return null;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getValueByShortName(java.lang.String) 
     */
    @Override
    public String getValueByShortName(String pShortName) {
        // Before the first add the map is null, so every name returns null.
        if (shortNamesAndValues != null) {
            return shortNamesAndValues.get(pShortName);
        }
        return  null;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#addShortNameAndValue(java.lang.String, java.lang.String)
     */
    @Override
    public void addShortNameAndValue(String pShortName, String pValue) {
        // The map is created lazily here; LinkedHashMap keeps parameters in the order they were
        // added.
        if (shortNamesAndValues == null) {
            shortNamesAndValues = new LinkedHashMap<String, String>();
        }
        // Adding a short name that already exists replaces its value but keeps its original
        // position, so the parameter count does not grow.
        shortNamesAndValues.put(pShortName, pValue);
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getParameterCount()
     */
    @Override
    public int getParameterCount() {
        // Reports 0 before any parameter was added instead of touching the null map.
        if (shortNamesAndValues != null) {
            return shortNamesAndValues.size();
        }
        return 0;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#getExpectedResponse()
     */
    @Override
    public String getExpectedResponse() {
        return expectedResponse;
    }

    /**
     * @see com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule#setExpectedResponse(java.lang.String) 
     */
    @Override
    public void setExpectedResponse(String pExpectedResponse) {
        expectedResponse = pExpectedResponse;
    }

}
