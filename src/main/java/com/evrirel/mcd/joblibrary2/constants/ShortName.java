/*
 * Holds one string constant inside nested abstract classes, so code reaches it by a qualified path
 * and none of these classes can be instantiated directly.
 */
package com.evrirel.mcd.joblibrary2.constants;

/**
 * This class includes fields of MCD short names.
 */
public abstract class ShortName
{
    public abstract static class ResponseParameter
    {
        public abstract static class ReadDataByIdentEcuIdent
        {
            public abstract static class TechnicalSpecificationsVersion
            {
                public static final String MINOR_VERSION_80127 = "Param_MinorVersi80127";
            }
        }
    }
}
