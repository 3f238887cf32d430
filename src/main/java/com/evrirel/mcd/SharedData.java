package com.evrirel.mcd;

import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;

/**
 * Use this class to store data which may be needed by multiple jobs.
 */
public abstract class SharedData {

    /**
     * A flag which indicates whether writing the data sets DIDs has succeeded.
     */
    private static boolean dataSetsWrittenSuccessfully = false;

    /**
     * A stored FDS object.
     */
    private static FDS fds = null;

    /**
     * A stored FDS key type.
     */
    private static String fdsKeyType = null;

    /**
     * A stored FDS project id.
     */
    private static long fdsProjectId = 0;

    /**
     * Utility classes are not thought to be instantiated. Best practice is to provide
     * a private constructor.
     */
    private SharedData() {
    }

    /**
     * Indicates whether writing the data sets DIDs has succeeded.
     *
     * @return The dataSetsWrittenSuccessfully flag.
     */
    public static final boolean isDataSetsWrittenSuccessfully() {
        // Fields are static, so values last across job instances until a setter overwrites them.
        // This flag reads false until setDataSetsWrittenSuccessfully(true) is called.
        return dataSetsWrittenSuccessfully;
    }

    /**
     * Returns the stored FDS object.
     *
     * @return The fds of type FDS.
     */
    public static FDS getFDS() {
        // Returns null until setFDS has been called.
        return fds;
    }

    /**
     * Returns the stored FDS key type.
     *
     * @return The fdsKeyType of type String.
     */
    public static String getFdsKeyType() {
        // Returns null until setFdsKeyType has been called.
        return fdsKeyType;
    }

    /**
     * Returns the stored FDS project id.
     *
     * @return The fdsProjectId of type long.
     */
    public static long getFdsProjectId() {
        // Returns 0 until setFdsProjectId has been called, so 0 cannot be told apart from an unset
        // id.
        return fdsProjectId;
    }

    /**
     * Sets the dataSetsWrittenSuccessfully flag.
     *
     * @param pDataSetsWrittenSuccessfully The dataSetsWrittenSuccessfully flag to set.
     */
    public static final void setDataSetsWrittenSuccessfully(boolean pDataSetsWrittenSuccessfully) {
        dataSetsWrittenSuccessfully = pDataSetsWrittenSuccessfully;
    }

    /**
     * Sets the FDS object.
     *
     * @param pFDS The FDS object to set.
     */
    public static void setFDS(FDS pFDS) {
        // Stores the reference as given; a later call replaces it for every job.
        fds = pFDS;
    }

    /**
     * Sets the FDS key type.
     *
     * @param pFdsKeyType The FDS key type to set.
     */
    public static void setFdsKeyType(String pFdsKeyType) {
        fdsKeyType = pFdsKeyType;
    }

    /**
     * Sets the FDS project id.
     *
     * @param pFdsProjectId The FDS projectId to set.
     */
    public static void setFdsProjectId(long pFdsProjectId) {
        fdsProjectId = pFdsProjectId;
    }
}
