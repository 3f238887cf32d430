/*
 * Holds a three-part version number (major, minor, revision) with ordering, equality, hashing and
 * a dotted text form. compareTo orders by major, then minor, then revision. equals and hashCode
 * use the same three fields, so equal versions compare as 0 and hash alike. The setters change all
 * three in place, which also changes the hash.
 */
package com.evrirel.mcd.joblibrary2.util.impl;

import com.evrirel.mcd.joblibrary2.util.SpecificationVersion;

/**
 * This is the implementation class for the specification version.
 */
public class SpecificationVersionImpl extends SpecificationVersion {
	
	/**
	 * The major version.
	 */
	protected int majorVersion = 0;
	
	/**
	 * The minor version.
	 */
	protected int minorVersion = 0;
	
	/**
	 * The revision.
	 */
	protected int revision = 0;
	
	/**
	 * Constructs a SpecificationVersion object.
	 * @param pMajorVersion			the major version
	 * @param pMinorVersion			the minor version
	 * @param pRevision				the revision
	 */
	public SpecificationVersionImpl(int pMajorVersion, int pMinorVersion, int pRevision) {
		super();
		
		this.majorVersion = pMajorVersion;
		this.minorVersion = pMinorVersion;
		this.revision = pRevision;
	}
	
	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#compareTo(com.evrirel.mcd.joblibrary2.util.SpecificationVersion)
	 */
	public int compareTo(SpecificationVersion pSpecificationVersion) {
		// The first field that differs decides: comparing 2.1.0 with 2.0.9 finds the majors equal
		// and the minors 1 and 0, so the result is positive and the revision is never looked at.
		// Integer.compareTo gives the sign without the overflow a subtraction could cause.
		if (this.majorVersion != pSpecificationVersion.getMajorVersion()) {
			return Integer.valueOf(this.majorVersion).compareTo(Integer.valueOf(pSpecificationVersion.getMajorVersion()));
		}
		if (this.minorVersion != pSpecificationVersion.getMinorVersion()) {
			return Integer.valueOf(this.minorVersion).compareTo(Integer.valueOf(pSpecificationVersion.getMinorVersion()));
		}
		if (this.revision != pSpecificationVersion.getRevision()) {
			return Integer.valueOf(this.revision).compareTo(Integer.valueOf(pSpecificationVersion.getRevision()));
		}
		
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object pObject) {
		SpecificationVersion specificationVersion = null;
		
		// Null and objects that are not a SpecificationVersion give false; any
		// SpecificationVersion with the same three numbers is equal, read through its getters.
		if (pObject == null) {
			return false;
		}
		
		if (!(pObject instanceof SpecificationVersion)) {
			return false;
		}
		
		specificationVersion = (SpecificationVersion) pObject;
		
		if (specificationVersion.getMajorVersion() != this.majorVersion) {
			return false;
		}
		if (specificationVersion.getMinorVersion() != this.minorVersion) {
			return false;
		}
		if (specificationVersion.getRevision() != this.revision) {
			return false;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#getMajorVersion()
	 */
	public int getMajorVersion() {
		return this.majorVersion;
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#getMinorVersion()
	 */
	public int getMinorVersion() {
		return this.minorVersion;
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#getRevision()
	 */
	public int getRevision() {
		return this.revision;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Combines the fields in order with the usual multiplier 31: for 1.2.3, 31*1+1 = 32,
		// 32*31+2 = 994, 994*31+3 = 30817.
		final int prime = 31;
		int result = 1;
		
		result = prime * result + this.majorVersion;
		result = prime * result + this.minorVersion;
		result = prime * result + this.revision;
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#setMajorVersion(int)
	 */
	public void setMajorVersion(int pMajorVersion) {
		this.majorVersion = pMajorVersion;
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#setMinorVersion(int)
	 */
	public void setMinorVersion(int pMinorVersion) {
		this.minorVersion = pMinorVersion;
	}

	/* (non-Javadoc)
	 * @see com.evrirel.mcd.joblibrary2.util.SpecificationVersion#setRevision(int)
	 */
	public void setRevision(int pRevision) {
		this.revision = pRevision;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Joins the fields with dots, so version 1.2.3 prints as "1.2.3"; there is no padding and
		// no prefix.
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(this.majorVersion);
		stringBuilder.append(".");
		stringBuilder.append(this.minorVersion);
		stringBuilder.append(".");
		stringBuilder.append(this.revision);
		
		return stringBuilder.toString();
	}
}
