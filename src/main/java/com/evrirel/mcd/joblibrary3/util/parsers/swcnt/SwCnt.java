package com.evrirel.mcd.joblibrary3.util.parsers.swcnt;

/**
 * DO object that represents an "SW-CNT" object
 * parsed from an SW-CNT XML file.
 *
 */
public interface SwCnt {
    /**
     * Returns the container file.
     *
     * @return Returns the container file.
     */
    String getContainerFile();

    /**
     * Sets the container file.
     *
     * @param pContainerFile Container file.
     */
    void setContainerFile(final String pContainerFile);

    /**
     * Returns the container version.
     *
     * @return Returns the container version.
     */
    String getContainerVersion();

    /**
     * Sets the container version.
     *
     * @param pContainerVersion Container version.
     */
    void setContainerVersion(final String pContainerVersion);

    /**
     * Returns the container version date.
     *
     * @return Returns the container version date.
     */
    String getContainerVersionDate();

    /**
     * Sets the container version date.
     *
     * @param pContainerVersionDate Container version date.
     */
    void setContainerVersionDate(final String pContainerVersionDate);

    /**
     * Returns the data name.
     *
     * @return Returns the data name.
     */
    String getDataName();

    /**
     * Sets the data name.
     *
     * @param pDataName Data name.
     */
    void setDataName(final String pDataName);

    /**
     * Returns the data format name.
     *
     * @return Returns the data format name.
     */
    String getDataFormatName();

    /**
     * Sets the data format name.
     *
     * @param pDataFormatName Data format name.
     */
    void setDataFormatName(final String pDataFormatName);

    /**
     * Returns the start address for tool data.
     *
     * @return Returns the start address for tool data.
     */
    int getStartAddress();

    /**
     * Sets the start address for tool data.
     *
     * @param pStartAddress Start address for tool data.
     */
    void setStartAddress(final int pStartAddress);

    /**
     * Returns the uncompressed size of all data bytes of the SW-CNT file.
     *
     * @return Uncompressed size of all data bytes of the SW-CNT file or 0
     * if attribute is not present.
     */
    int getUncompressedSize();

    /**
     * Sets the uncompressed size of all data bytes of the SW-CNT file.
     *
     * @param pUncompressedSize Size of all data bytes of the SW-CNT file.
     */
    void setUncompressedSize(final int pUncompressedSize);

    /**
     * Returns the raw, plain data bytes (uncompressed).
     *
     * @return Raw, plain data bytes (uncompressed).
     */
    byte[] getData();

    /**
     * Sets the raw data bytes (uncompressed).
     *
     * @param pData Raw data bytes.
     */
    void setData(final byte[] pData);

    /**
     * Defines all XML element names used by the SW-CNT schema.
     */
    abstract class XmlNames {
        /**
         * XML element names used by the SW-CNT file format.
         */
        public abstract static class Element {
            /**
             * These strings must match the element tags of SW-CNT files character for character,
             * since XML names are case-sensitive. Hyphens and upper case are part of each name.
             */
            public static final String SW_CNT = "SW-CNT";
            public static final String IDENT = "IDENT";
            public static final String CNT_DATEI = "CNT-DATEI";
            public static final String CNT_VERSION_INHALT = "CNT-VERSION-INHALT";
            public static final String CNT_VERSION_DATUM = "CNT-VERSION-DATUM";
            public static final String DATENBEREICHE = "DATENBEREICHE";
            public static final String DATENBEREICH = "DATENBEREICH";
            public static final String DATEN_NAME = "DATEN-NAME";
            public static final String DATEN_FORMAT_NAME = "DATEN-FORMAT-NAME";
            /**
             * The start address is exposed as a Java int by getStartAddress, so it is limited to a
             * signed 32-bit value.
             */
            public static final String START_ADR = "START-ADR";
            /**
             * When the uncompressed size is not present, getUncompressedSize reports 0. A real
             * size of 0 therefore cannot be told apart from a missing one.
             */
            public static final String GROESSE_DEKOMPRIMIERT = "GROESSE-DEKOMPRIMIERT";
            /**
             * getData returns the data bytes already uncompressed, so callers never decompress
             * them again.
             */
            public static final String DATEN = "DATEN";
        }
    }
}
