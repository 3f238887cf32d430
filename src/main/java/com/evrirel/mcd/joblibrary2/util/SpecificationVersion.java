/*
 * Represents a three-part version. SpecificationVersionImpl builds both the two constants and
 * every parsed value, and the ordering required by Comparable is left to that subclass.
 */
package com.evrirel.mcd.joblibrary2.util;

import com.evrirel.mcd.joblibrary2.util.impl.SpecificationVersionImpl;

/**
 * A version of a specification, "major.minor.revision".
 */
public abstract class SpecificationVersion implements Comparable<SpecificationVersion>
{
    public static final SpecificationVersion SPECIFICATION_VERSION_3_0_0 = new SpecificationVersionImpl(3, 0, 0);
    public static final SpecificationVersion SPECIFICATION_VERSION_5_0_0 = new SpecificationVersionImpl(5, 0, 0);

    /**
     * Parses "major.minor.revision" (a missing part counts as 0).
     *
     * @param pVersion the version text
     * @return the version
     * @throws IllegalArgumentException if the text is no such version
     */
    public static SpecificationVersion valueOf(String pVersion) throws IllegalArgumentException
    {
        if ((pVersion == null) || !pVersion.matches("[0-9]+(\\.[0-9]+){0,2}"))
        {
            throw new IllegalArgumentException("Cannot parse '" + pVersion + "' into a SpecificationVersion!");
        }
        // For example, "5.1" splits into ["5", "1"], and the unused third slot stays 0, giving 5,
        // 1, 0. Leading zeros vanish, so "05" gives major 5.
        String[] parts = pVersion.split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < parts.length; i++)
        {
            // Digits too large for an int, such as "99999999999", make parseInt throw
            // NumberFormatException, which is an IllegalArgumentException and so still fits the
            // declared throws.
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new SpecificationVersionImpl(numbers[0], numbers[1], numbers[2]);
    }

    public abstract int getMajorVersion();

    public abstract int getMinorVersion();

    public abstract int getRevision();
}
