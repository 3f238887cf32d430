/*
 * Keeps parameter records in a Vector that the constructor creates, so the list is never null.
 */
package com.evrirel.mcd.joblibrary.helpers.impl;

import com.evrirel.mcd.joblibrary.helpers.ParameterData;
import com.evrirel.mcd.joblibrary.helpers.XmlMsg;

import java.util.Vector;

public class XmlMsgImpl implements XmlMsg
{
   private Vector parameterData = null;

   public XmlMsgImpl (  )
   {
      parameterData = new Vector(  );
   }

   /**
    * Returns the live Vector, so callers' additions or removals change this message directly.
    */
   public Vector getParameterData (  )
   {
      return parameterData;
   }

   public void addParameterData( ParameterData pParameterData )
   {
      parameterData.add( pParameterData );
   }
}
