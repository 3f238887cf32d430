/*
 * Runs the flash job from a JSON scenario through EcuRun and checks the returned Host's recorded
 * executions, looked up by service short name, together with the job's output parameters. Each
 * variant test swaps one fragment of the scenario text for another, so that a check fails once,
 * keeps failing, or the first data block has no segments. The helpers join values from each
 * recorded execution into one string, so that a single assertEquals checks both the order and the
 * count of requests.
 */
package jobs.flash;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_FlashJobBDM through the stand-in D-server: an image of three 512-byte pages.
 */
public class MCD3_FlashJobBDMTest
{
    private static final String FILE = "flash/MCD3_FlashJobBDM.json";

    /** The first CheckMemory answer (the sum of page 2). */
    private static final String PAGE_2_SUM = "\"answers\": [ { \"params\": { \"Param_Check\": 16776790 }";

    /**
     * Appends each PDU with a trailing semicolon, in recorded order; executions whose PDU is null
     * add nothing.
     */
    private static String pdus(Host pHost, String pShortName)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions(pShortName))
        {
            sb.append(e.getPdu() != null ? e.getPdu() + ";" : "");
        }
        return sb.toString();
    }

    /**
     * Appends each CheckMemory request's start page index followed by a space, showing the order
     * in which pages were checked.
     */
    private static String checkedPages(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions("DiagnServi_RoutiContrCheckMemor"))
        {
            sb.append(e.getRequest().get("Param_IndexOfStartPage")).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void pagesAreWrittenFromTheHighestAndVerifiedByPageAndByPartialChecksum() throws IOException
    {
        Host host = EcuRun.run(FILE);

        assertEquals("78 F3 DE 4C", host.getExecutions("DiagnServi_SecurAccesSendKey").get(0).getRequest().get("Param_SecurAccesKey"));
        assertEquals(40, host.getExecutions("DiagnServi_AssigNAD").size());
        assertEquals("31 FF 00 00 04 03;", pdus(host, "DiagnServi_RoutiContrEraseMemor"));
        // The three requests differ only in their second byte, going 02, 01, 00, which matches
        // writing from the highest page.
        assertEquals("34 02 04 01;34 01 04 01;34 00 04 01;", pdus(host, "DiagnServi_RequeDownl"));
        // Three pages with 128 TransferData requests each gives 384.
        assertEquals(3 * 128, host.getExecutions("DiagnServi_TransData").size());
        assertEquals("36 55 FF FF FF", host.getExecutions("DiagnServi_TransData").get(0).getPdu()); // byte 1024, then padding
        // Six checks: pages 1026, 1025, 1024 as they are written, then the same three again in
        // ascending order.
        assertEquals("1026 1025 1024 1024 1025 1026 ", checkedPages(host));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }

    @Test
    public void pageWithWrongSumIsErasedAndWrittenAgain() throws IOException
    {
        // The first answer becomes 1 and the correct sum moves to the second answer, so page 1026
        // fails its first check and passes the next one.
        Host host = EcuRun.run(FILE, PAGE_2_SUM, "\"answers\": [ { \"params\": { \"Param_Check\": 1 } }, { \"params\": { \"Param_Check\": 16776790 }");

        assertEquals("31 FF 00 00 04 03;31 FF 00 02 04 01;", pdus(host, "DiagnServi_RoutiContrEraseMemor"));
        assertEquals("34 02 04 01;34 02 04 01;34 01 04 01;34 00 04 01;", pdus(host, "DiagnServi_RequeDownl"));
        // Page 1026 now appears twice at the start, once for the failed check and once after it is
        // rewritten.
        assertEquals("1026 1026 1025 1024 1024 1025 1026 ", checkedPages(host));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }

    /** The sum of page 1 never comes (e.g. an empty page the ECU did not fully erase): 50 repetitions (the default) and no more. */
    @Test(timeout = 60000)
    public void pageThatKeepsFailingItsCheckEndsTheJob() throws IOException
    {
        Host host = EcuRun.run(FILE, "\"Param_Check\": 8187591", "\"Param_Check\": 7");

        // 52 checks: one for page 2, then one first try for page 1 and 50 repetitions.
        assertEquals(1 + 51, host.getExecutions("DiagnServi_RoutiContrCheckMemor").size());
        assertEquals("Job aborted due to fatal errors", host.getOutput("OPA_JobComplStatu"));
    }

    /** The image is the first segment of the first data block. */
    @Test
    public void dataBlockWithoutImageStopsTheJobBeforeErasing() throws IOException
    {
        // Leaves the first data block with an empty segment list and moves the original segments
        // into a second block.
        Host host = EcuRun.run(FILE, "\"DB_01DATA\": { \"segments\": [", "\"DB_01DATA\": { \"segments\": [ ] }, \"DB_02DATA\": { \"segments\": [");

        assertEquals(0, host.getExecutions("DiagnServi_RoutiContrEraseMemor").size());
        assertEquals("1", host.getOutput("OPA_JobStatu"));
    }
}
