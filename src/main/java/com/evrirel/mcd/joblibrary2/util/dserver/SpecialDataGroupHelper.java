package com.evrirel.mcd.joblibrary2.util.dserver;

import asam.d.MCDDbSpecialDataGroups;

import java.util.Map;

/**
 * This interface declares methods, which are used to implement vendor specific
 * {@link MCDDbSpecialDataGroups} helper methods.
 * 
 */
public interface SpecialDataGroupHelper {

	/**
	 * Iterates over the given {@link MCDDbSpecialDataGroups} list and returns
	 * all special data records having the searched caption within
	 * the given map of special data elements.
	 *
	 * @param pSpecialDataGroups
	 * @param pCaption
	 * @param pSpecialDataElements
	 * @return <code>true</code> if the searched caption could be found
	 * (meaning the given map of special data elements <b>may not</b> be empty)
	 * and <code>false</code> in any other case (which implies, that the map is returned
	 * as empty).
	 */
	public abstract boolean getSpecialDataElementsFromSpecialDataGroupsByCaption(
			MCDDbSpecialDataGroups pSpecialDataGroups, String pCaption,
			Map pSpecialDataElements);

}
