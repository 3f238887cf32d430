/*
 * Runs MCD3_FlashJobUDS on one JSON scenario and checks the key, fingerprint record and download
 * traffic that the nested jobs produce. It also checks the job status for failures in the
 * download, CheckMemory and TransferData. Each failure is made by swapping one exact piece of
 * scenario text through EcuRun.run. The fingerprint test also replaces the static
 * DateTime.calendar and restores it in a finally block.
 */
package jobs.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirel.mcd.joblibrary2.util.DateTime;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/**
 * MCD3_FlashJobUDS through the stand-in D-server: a flash session of two data blocks, security
 * access and fingerprint through the nested jobs.
 */
public class MCD3_FlashJobUDSTest
{
    private static final String FILE = "flash/MCD3_FlashJobUDS.json";

    /**
     * RequestDownload answer exactly as written in the scenario file; the negative-response test
     * replaces this text, so it must stay identical to the file.
     */
    private static final String DOWNLOAD = "{ \"params\": { \"Param_LengtFormaIdent\": 16, \"Param_MaxNumbeOfBlockLengt\": [0, 18] }, \"pdu\": \"74 20 00 12\" }";

    @Test
    public void bothDataBlocksAreDownloadedInBlocksOfTheEcusLength() throws IOException
    {
        Host host = EcuRun.run(FILE);

        assertEquals("11 22 43 44", host.getExecutions("DiagnServi_SecurAccesSendKey").get(0).getRequest().get("Param_SecurAccesKey"));
        assertEquals("15 07 01 01 81 C8 F6 11 D7", host.getExecutions("DiagnServi_WriteDataByIdentGenerServi").get(0).getRequest().get("Param_DataRecor"));
        List<Host.Execution> download = host.getExecutions("DiagnServi_RequeDownl");
        // The second download belongs to the second data block; its size 00 00 00 14 is 0x14 = 20
        // bytes.
        assertEquals("02", download.get(1).getRequest().get("Param_MemorAddre"));
        assertEquals("00 00 00 14", download.get(1).getRequest().get("Param_MemorSize"));
        // Lengths are string lengths of space-separated hex bytes, where n bytes take 3n − 1
        // characters: 47 is 16 bytes, 23 is 8 and 11 is 4. So block 1 sends 16+16+8 and block 2
        // sends 16+4 = 20 bytes. Sixteen data bytes is the ECU's maximum block length of 18 minus
        // the service byte and the counter, and the counter restarts at 1 for each block.
        StringBuilder transfers = new StringBuilder();
        for (Host.Execution e : host.getExecutions("DiagnServi_TransData"))
        {
            transfers.append(e.getRequest().get("Param_BlockSequeCount")).append(':').append(e.getRequest().get("Param_TransRequeParamRecor").length()).append(' ');
        }
        assertEquals("1:47 2:47 3:23 1:47 2:11 ", transfers.toString());
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetHardReset").size());
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
        assertEquals("0", host.getOutput("OPA_JobStatu"));
    }

    @Test
    public void negativeResponseToRequestDownloadAbortsWithItsStatus() throws IOException
    {
        // The RequestDownload answer becomes negative response code 112, so nothing is transferred
        // and the job status becomes 12.
        Host host = EcuRun.run(FILE, DOWNLOAD, "{ \"nrc\": 112 }");

        assertEquals(0, host.getExecutions("DiagnServi_TransData").size());
        assertEquals("Job aborted due to fatal errors", host.getOutput("OPA_JobComplStatu"));
        assertEquals("12", host.getOutput("OPA_JobStatu"));
    }

    /** DateTime.calendar holds the time of the last DateTime call, not of the run. */
    @Test
    public void fingerprintWithoutProgrammingDateIsDatedWithTheRun() throws IOException
    {
        // DateTime.calendar is static shared state; the finally block restores it even if the run
        // throws, so later tests do not inherit the old date.
        Calendar saved = DateTime.calendar;
        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.JANUARY, 31);
        // With this old date in the cache, a record built from the cached calendar would start 20
        // 01 31 and fail the check below.
        DateTime.calendar = old;
        Calendar today = Calendar.getInstance();
        Host host;
        try
        {
            // Removing the year, month and day inputs leaves the fingerprint without a programming
            // date.
            host = EcuRun.run(FILE, "\"IPA_Year\": 15, \"IPA_Month\": 7, \"IPA_Day\": 1, ", "");
        }
        finally
        {
            DateTime.calendar = saved;
        }

        String record = host.getExecutions("DiagnServi_WriteDataByIdentGenerServi").get(0).getRequest().get("Param_DataRecor");
        // Calendar.MONTH counts from 0, hence the + 1; each field is printed with two digits.
        assertTrue(record, record.startsWith(String.format("%02d %02d %02d", today.get(Calendar.YEAR) % 100, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))));
    }

    @Test
    public void failedCheckMemoryEndsInTheChecksumError() throws IOException
    {
        // Sets the CheckMemory routine status from 0 to 1 in both the parameter and the PDU, so
        // the check reports failure.
        Host host = EcuRun.run(FILE, "\"Param_RoutiStatu\": 0 }, \"pdu\": \"71 01 02 02 00\"", "\"Param_RoutiStatu\": 1 }, \"pdu\": \"71 01 02 02 01\"");

        // Verification stops after the first failed CheckMemory, and no hard reset is sent.
        assertEquals(1, host.getExecutions("DiagnServi_RoutiContrCheckMemor").size());
        assertEquals(0, host.getExecutions("DiagnServi_ECUResetHardReset").size());
        assertEquals("9", host.getOutput("OPA_JobStatu"));
    }

    /** A TransferData answered with another block sequence counter is repeated IPA_MaximNumbeOfTransDataRepet (3) times. */
    @Test
    public void wrongBlockSequenceCounterIsRepeatedThenGivenUp() throws IOException
    {
        // Counter answers 1 and 2 both become 9, so the first TransferData is already answered
        // with the wrong counter.
        Host host = EcuRun.run(FILE, "\"Param_BlockSequeCount\": 1 }", "\"Param_BlockSequeCount\": 9 }", "\"Param_BlockSequeCount\": 2 }", "\"Param_BlockSequeCount\": 9 }");

        // Four executions are the first send plus the three repetitions, after which the job gives
        // up with status 20.
        assertEquals(4, host.getExecutions("DiagnServi_TransData").size());
        assertEquals("20", host.getOutput("OPA_JobStatu"));
    }
}
