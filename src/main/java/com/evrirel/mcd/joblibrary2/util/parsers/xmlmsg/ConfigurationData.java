package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

/**
 * Interface, which should be implemented by all data for binary download
 * 
 */
public interface ConfigurationData extends Comparable<ConfigurationData> {

   /**
    * This is the sort key for download order. compareTo in ConfigurationDataImpl compares only
    * this value.
    */
   public abstract int getDAOrderControl();

   public abstract boolean isWritten();
   
   public abstract void setDAOrderControl(int pDAOrder);
   
   
   public abstract void setWritten(boolean pIsWritten);
}
