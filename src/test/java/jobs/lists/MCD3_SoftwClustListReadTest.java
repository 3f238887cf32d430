/*
 * Runs the software-cluster list read job and checks one output row per function ID, with its
 * coded, present and DTC flags. negative() swaps the answer to a chosen list for a negative
 * response. The tests show which lists the job may lose: a refused or unreadable DTC list gives
 * unknown DTC bits, while a refused presence list stops the job.
 */
package jobs.lists;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/** MCD3_SoftwClustListRead (joblibrary.jobs.impl) on src/test/resources/lists/MCD3_SoftwClustListRead.json. */
public class MCD3_SoftwClustListReadTest
{
    private static final String ECU = "lists/MCD3_SoftwClustListRead.json";

    /**
     * Common start of every list answer in the ECU file; appending a list name selects the answer
     * to that one list.
     */
    private static final String ANSWER = "{ \"response\": \"Resp_ReadDataByIdentDataIdentShareSyste\", \"params\": { \"Param_Data\": { \"";

    /** The ECU file with a negative response in place of the answer to one list. */
    private static Host negative(String pList) throws IOException
    {
        // The prefix plus the list name is both the text searched and the tail of the replacement,
        // so the original answer stays in the file right after the negative one.
        return EcuRun.run(ECU, ANSWER + pList, "{ \"nrc\": 49 }, " + ANSWER + pList);
    }

    private static String row(Host pHost, int pIndex)
    {
        String p = "OPA_CompoListOutpu.Param_SoftwClustListECUResul[" + pIndex + "].";
        // Formats the name, ID and function ID joined by slashes, then a colon, then the three
        // flags separated by spaces, for example Infotainment Unit/95/7: no yes no.
        return pHost.getOutput(p + "Param_ECUName") + "/" + pHost.getOutput(p + "Param_ECUID") + "/" + pHost.getOutput(p + "Param_FunctID")
                + ": " + pHost.getOutput(p + "Param_ECUCoded") + " " + pHost.getOutput(p + "Param_ECUPrese") + " " + pHost.getOutput(p + "Param_ECUDtcs");
    }

    @Test
    public void oneRowPerFunctionIdWithItsBits() throws IOException
    {
        Host host = EcuRun.run(ECU);

        assertEquals("Engine Control Module/1/1: yes yes no", row(host, 0));
        assertEquals("Infotainment Unit/95/2: yes no yes", row(host, 1));
        assertEquals("Infotainment Unit/95/7: no yes no", row(host, 2));
        // A null ID at index 3 proves that exactly three rows were written.
        assertEquals(null, host.getOutput("OPA_CompoListOutpu.Param_SoftwClustListECUResul[3].Param_ECUID"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseIsToleratedForDtcsOnly() throws IOException
    {
        Host host = negative("Param_SWCLListDtcEOP");
        assertEquals("Infotainment Unit/95/7: no yes unknown", row(host, 2));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));

        host = negative("Param_SWCLListPreseEOP");
        // Only three executions run, because the job stops at the refused presence read.
        assertEquals(3, host.getExecutions().size());
        assertEquals("ERROR_ECU_PRESENT", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void unreadableDtcListEndsInDtcError() throws IOException
    {
        // the answer to SWCL_list_dtc lacks its list: the clusters get "unknown" DTC bits, and the job says so
        Host host = EcuRun.run(ECU, "\"Param_SWCLListDtcEOP\"", "\"Param_SWCLListDtc\"");

        // Renaming the key leaves the answer without its list, so the DTC flag turns unknown while
        // coded and present keep their values.
        assertEquals("Infotainment Unit/95/7: no yes unknown", row(host, 2));
        assertEquals("ERROR_READING_ECU_DTCS", host.getOutput("OPA_JobStatuCode"));
    }
}
