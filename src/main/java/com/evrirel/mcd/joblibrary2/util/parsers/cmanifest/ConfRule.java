package com.evrirel.mcd.joblibrary2.util.parsers.cmanifest;

import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The interface defines the methods that must provide a class which represents a configuration rule.
 */
public interface ConfRule extends ConfigurationData {
    // Interface
    /**
     * Gets the rule type.
     * Valid values are defined in {@link RuleType#supportedTypes}.
     * @return the rule type.
     */
    String getRuleType();

    /**
     * Sets the rule type.
     * Valid values are defined in {@link RuleType#supportedTypes}.
     * @param pRuleType - the rule type
     * @return <code>true</code> if the rule type is valid.<br>
     *         <code>false</code> otherwise.
     */
    boolean setRuleType(String pRuleType);

    /**
     * Gets the wait time in ms.
     * This is only set if the rule type is "wait".
     * @return a number >= 0 if the rule type is "wait".<br>
     *         (-1) otherwise.
     */
    int getWaitTime();

    /**
     * Sets the wait time in ms.
     * This is only set if the rule type is "wait".
     * @param pWaitTime - the wait time in ms
     */
    void setWaitTime(String pWaitTime);

    /**
     * Gets the command string.
     * This is only set if the rule type is "hexService".
     * @return the command string.
     */
    String getHexServiceCommandString();

    /**
     * Sets the command string.
     * This is only set if the rule type is "hexService".
     * @param pHexServiceString - the command string
     */
    void setHexServiceCommand(String pHexServiceString);

    /**
     * Returns the short name of the parameter within this link with the given index.
     * If there is no short name with the given index available null will be returned.
     * @param pIndex - the index of the short name
     * @return the short name of the parameter with the given index.<br>
     *         <code>null</code> if there is no short name with the given index available.
     */
    String getShortNameByIndex(int pIndex);

    /**
     * Returns the value of the parameter within this link with the given index.
     * If there is no value with the given index available null will be returned.
     * This is only set if the rule type is "shortNameService".
     * @param pIndex - the index of the value
     * @return the value of the shortName with the given index.<br>
     *         <code>null</code> if there is no value with the given index available.
     */
    String getValueByIndex(int pIndex);

    /**
     * Returns the value of the parameter within this link with the given short name.
     * If there is no parameter with the given short name available null will be returned.
     * This is only set if the rule type is "shortNameService".
     * @param pShortName - the short name of the parameter
     * @return the value of the parameter with the given short name.<br>
     *         <code>null</code> if there is no short name parameter with the given short name available.
     */
    String getValueByShortName(String pShortName);

    /**
     * adds a short name and a value.
     * This is only set if the rule type is "shortNameService".
     * @param pShortName - the short name
     * @param pValue - the value
     */
    void addShortNameAndValue(String pShortName, String pValue);

    /**
     * Returns the number of parameters within this link.
     * This is only set if the rule type is "shortNameService".
     * @return the number of parameters within this link.<br>
     *         0 if no parameters are available.
     */
    int getParameterCount();

    /**
     * Gets the expected response from ECU in HEX-Format.
     * Valid values are 'ignore' or a HEX-String of the expected response.
     * This is only set if the rule type is "hexService" or "shortNameService".
     * @return the expected ECU response string.
     */
    String getExpectedResponse();

    /**
     * Sets the expected response from ECU in HEX-Format.
     * Valid values are 'ignore' or a HEX-String of the expected response.
     * This is only set if the rule type is "hexService" or "shortNameService".
     * @param pExpectedResponse - expected response String
     */
    void setExpectedResponse(String pExpectedResponse);



    // *** Nested Classes ******************************************
    class RuleType {
        // attributes
        public static final String WAIT = "wait";
        /**
         * These values equal those in ConfigManifest.XmlValues.CommandType. setRuleType compares
         * by String.equals, so spelling and case must match exactly: "HexService" or "hexservice"
         * is rejected.
         */
        public static final String HEX_SERVICE = "hexService";
        /**
         * supportedTypes is built from these three constants as a modifiable ArrayList. Anything
         * added to it at runtime is then accepted by setRuleType in every instance.
         */
        public static final String SHORT_NAME_SERVICE = "shortNameService";

        /** contains the valid supported rule types */
        public static final List<String> supportedTypes = new ArrayList<String>(Arrays.asList(WAIT, HEX_SERVICE, SHORT_NAME_SERVICE));
    }
}
