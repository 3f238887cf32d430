/*
 * Declares a message that holds parameter records in a Vector, added one at a time.
 */
package com.evrirel.mcd.joblibrary.helpers;

import java.util.Vector;

public interface XmlMsg
{
	public Vector getParameterData();
	public void addParameterData( ParameterData pParameterData );
}
