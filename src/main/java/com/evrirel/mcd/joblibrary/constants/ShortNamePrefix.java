package com.evrirel.mcd.joblibrary.constants;

/**
 * Each prefix is tested against the start of a short name, so the trailing underscore is part of
 * the prefix. For example, "DiagnServi_" matches "DiagnServi_SecurAccesSendKey".
 */
public abstract class ShortNamePrefix
{
    /**
     * This prefix means that the row with short name starting with it is diagnostic service row.
     */
    public static final String DIAG_SERVICE = "DiagnServi_";

    /**
     * This prefix means that the table short name starting with it is single ECU job table.
     */
    public static final String SINGLE_ECU_JOB = "SinglJob_";

    /**
     * This prefix means that the row with short name starting with it is an input parameter row.
     */
    public static final String INPUT_PARAM = "IPA_";

    /**
     * This prefix means that the row with short name starting with it is an output parameter row.
     */
    public static final String OUTPUT_PARAM = "OPA_";

    /**
     * This prefix means that the row with short name starting with it is row of a table, e.g. in pre data set table.
     */
    public static final String TABLE_ROW = "TABROW_";

    /**
     * This prefix means that the row with short name starting with it is request or response parameter row.
     */
    public static final String PARAM = "Param_";
}
