/*
 * Provides XmlMsgError, a hand-built enumeration with the same structure as
 * XmlMsg.DataSetDownloadType but only one constant, GENERATION_1. Lookups by integer or by name
 * scan VALUES. Ordering and integer values come from ordinals handed out in declaration order.
 */
package com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public interface InvalidXmlMsgException {
  public static final class XmlMsgError implements Comparable {
    public static final XmlMsgError GENERATION_1 = new XmlMsgError("GENERATION_1"); 

    static final XmlMsgError[] values = { 
      GENERATION_1 
    }; 

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(values)); 

    private static int nextOrdinal = 0; 
    /**
     * GENERATION_1 is built before the later nextOrdinal initializer runs, so it gets ordinal 1
     * and the counter is then reset to 0.
     */
    private final int ordinal = ++nextOrdinal; 

    private final String name; 

    private XmlMsgError(String pName) { 
      this.name = pName; 
    } 

    /**
     * Only 1 maps to a constant; any other integer, such as 0 or 2, throws
     * IllegalArgumentException.
     */
    public final static XmlMsgError valueOf(int pIntValue) throws IllegalArgumentException {
      Iterator xmlMsgErrorIterator = null;
      XmlMsgError xmlMsgError = null;
      xmlMsgErrorIterator = VALUES.iterator();
      while (xmlMsgErrorIterator.hasNext()) {
        xmlMsgError = (XmlMsgError)xmlMsgErrorIterator.next();
        if (pIntValue == xmlMsgError.intValue()) {
          return xmlMsgError;
        }
      }
      throw new IllegalArgumentException("Cannot parse " + pIntValue + " into an element of XmlMsgError!");
    }

    /**
     * Only the exact text GENERATION_1 matches, and a null name throws NullPointerException.
     */
    public final static XmlMsgError valueOf(String pName) throws IllegalArgumentException {
      Iterator xmlMsgErrorIterator = null;
      XmlMsgError xmlMsgError = null;
      xmlMsgErrorIterator = VALUES.iterator();
      while (xmlMsgErrorIterator.hasNext()) {
        xmlMsgError = (XmlMsgError)xmlMsgErrorIterator.next();
        if (pName.equals(xmlMsgError.toString())) {
          return xmlMsgError;
        }
      }
      throw new IllegalArgumentException("Cannot parse '" + pName + "' into an element of XmlMsgError!");
    }

    public final int compareTo(Object pObject) { 
      return this.ordinal - ((XmlMsgError)pObject).ordinal; 
    } 

    public final boolean equals(Object pObject) { 
      return super.equals(pObject); 
    } 

    public final int hashCode() { 
      return super.hashCode(); 
    } 

    public final int intValue() { 
      return ordinal; 
    } 

    public final String toString() { 
      return name; 
    } 
  }
}
