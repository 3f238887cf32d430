package com.evrirel.mcd.joblibrary2.util.dserver;

/**
 * A class encapsulating data about supported D server vendors, like vendor name
 * etc.
 * 
 */
public class DServerVendor {

	private int vendorIndex = 0;
	private String vendorName = null;
	private String mcdLogicalLinkClassName = null;

	/**
	 * The constructor is private, so the constants below are the only instances.
	 */
	private DServerVendor(int pVendorIndex, String pVendorName, String pMcdLogicalLinkClassName) {
		this.vendorIndex = pVendorIndex;
		this.vendorName = pVendorName;
		this.mcdLogicalLinkClassName = pMcdLogicalLinkClassName;
	}

	public final int getVendorIndex() {
		return this.vendorIndex;
	}

	public final String getVendorName() {
		return this.vendorName;
	}

	public final String getMcdLogicalLinkClassName() {
		return this.mcdLogicalLinkClassName;
	}

	/**
	 * This method determines equivalence between {@link DServerVendor}
	 * instances, resulting in <code>true</code> if the two instances'
	 * <code>vendorIndex</code> attributes contain the same values and
	 * <code>false</code> in all other cases.
	 * 
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object pObject){
		// Only the index is compared. This stays consistent with hashCode, which returns the same
		// index.
		if (!(pObject instanceof DServerVendor)) {
			return false;
		} else if (((DServerVendor) pObject).getVendorIndex() == this.vendorIndex) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the hash code for this object. The hash code is the
	 * <code>vendorIndex</code> integer value.
	 * 
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.vendorIndex;
	}

	@Override
	public String toString() {
		return this.vendorName;
	}

	public static final DServerVendor SOFTING = new DServerVendor(1, "Softing",
			"com.softing.dts.DtsLogicalLinkImpl");
	public static final DServerVendor DSA = new DServerVendor(2, "DSA",
			"asam.d.imp.MCDLogicalLinkImp");
	/**
	 * The Siemens name is matched as a substring of the runtime class name; the other vendors need
	 * an exact match.
	 */
	public static final DServerVendor SIEMENS = new DServerVendor(3, "Siemens",
			"cli.asam.d.impl.CiLogicalLink");
	/**
	 * UNKNOWN has no class name, so getMcdLogicalLinkClassName returns null for it.
	 */
	public static final DServerVendor UNKNOWN = new DServerVendor(Integer.MAX_VALUE, "UNKNOWN", null);

}
