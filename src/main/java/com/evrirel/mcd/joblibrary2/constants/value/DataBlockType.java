/*
 * Names the kinds of data block as string constants, each equal to its own field name, such as
 * ERASE or FLASH_DATA.
 */
package com.evrirel.mcd.joblibrary2.constants.value;

public abstract class DataBlockType
{
    public static final String ERASE = "ERASE";
    public static final String DRIVER = "DRIVER";
    public static final String DATA = "DATA";
    public static final String ERASE_PROGRAMMING_ROUTINE = "ERASE_PROGRAMMING_ROUTINE";
    public static final String ERASE_ROUTINE = "ERASE_ROUTINE";
    public static final String PROGRAMMING_ROUTINE = "PROGRAMMING_ROUTINE";
    public static final String FLASH_DATA = "FLASH_DATA";
}
