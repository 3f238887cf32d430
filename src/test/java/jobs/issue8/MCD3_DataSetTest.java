package jobs.issue8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrirel.mcd.SharedData;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * MCD3_DataSet through the stand-in D-server: a 10-byte data set in blocks of 4 bytes.
 */
public class MCD3_DataSetTest
{
    static final String JOB = "com.evrirel.mcd.joblibrary2.jobs.impl.MCD3_DataSet";

    private static final String ECU = "src/test/resources/issue8/MCD3_DataSet.json";

    private static final String FIRST_BLOCK = "\"answers\": [\n        { \"params\": { \"Param_BlockSequeCount\": 1 }";

    /** A positive answer without response parameters: the job takes it as no answer to the block. */
    private static final String UNANSWERED = "{ \"params\": {} }, ";

    /** Runs the job on the ECU file with the given text replacements. */
    static Host run(String pEcu, String pJob, String... pReplacements) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(pEcu).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pReplacements.length; i += 2)
        {
            assertTrue(pReplacements[i], text.contains(pReplacements[i]));
            text = text.replace(pReplacements[i], pReplacements[i + 1]);
        }
        File file = File.createTempFile("ecu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Run.run(file, pJob);
    }

    /** The block counters and records of the TransferData requests. */
    private static String blocks(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions("DiagnServi_TransData"))
        {
            sb.append(e.getRequest().get("Param_BlockSequeCount")).append(':')
              .append(e.getRequest().get("Param_TransRequeParamRecor")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void downloadsInBlocksAndReportsTheChecksumResult() throws IOException
    {
        Host host = run(ECU, JOB);

        assertEquals("32", host.getExecutions("DiagnServi_RequeDownl").get(0).getRequest().get("Param_LengtFormaIdent"));
        assertEquals("1:01 02 03 04;2:05 06 07 08;3:09 0A;", blocks(host));
        assertEquals(1, host.getExecutions("DiagnServi_RoutiContrRequeRoutiResulDataSet").size());
        assertEquals("NO_ERROR", host.getOutput("OPA_Resul"));
    }

    @Test
    public void unansweredBlockIsSentAgainUpToThreeTimes() throws IOException
    {
        Host host = run(ECU, JOB, FIRST_BLOCK, FIRST_BLOCK.replace("[", "[ " + UNANSWERED));

        assertEquals("1:01 02 03 04;1:01 02 03 04;2:05 06 07 08;3:09 0A;", blocks(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_Resul"));

        SharedData.setDataSetsWrittenSuccessfully(true);
        host = run(ECU, JOB, FIRST_BLOCK, FIRST_BLOCK.replace("[", "[ " + UNANSWERED + UNANSWERED + UNANSWERED + UNANSWERED));

        assertEquals("1:01 02 03 04;1:01 02 03 04;1:01 02 03 04;1:01 02 03 04;", blocks(host));
        assertEquals(0, host.getExecutions("DiagnServi_RequeTransExit").size());
        assertEquals("EXCEEDED_NUMBER_OF_REPETITIONS", host.getOutput("OPA_Resul"));
        assertFalse(SharedData.isDataSetsWrittenSuccessfully());
    }

    @Test
    public void failuresEndTheJobAndClearTheDataSetsWrittenFlag() throws IOException
    {
        SharedData.setDataSetsWrittenSuccessfully(true);
        Host host = run(ECU, JOB, FIRST_BLOCK, FIRST_BLOCK + ", \"pdu\": \"76 01\" },\n        { \"nrc\": 115 }, { \"params\": {}");

        assertEquals("1:01 02 03 04;2:05 06 07 08;", blocks(host));
        assertEquals(0, host.getExecutions("DiagnServi_RequeTransExit").size());
        assertEquals("NEGATIVE_RESPONSE", host.getOutput("OPA_Resul"));
        assertFalse(SharedData.isDataSetsWrittenSuccessfully());

        host = run(ECU, JOB, "\"Param_RoutiResul\": \"CorrectResults-EraseVWMemory/CalculateChecksum\"", "\"Param_RoutiResul\": \"IncorrectResults\"");

        assertEquals("CHECKSUM_ERROR", host.getOutput("OPA_Resul"));

        host = run(ECU, JOB, "\"DiagnServi_RequeTransExit\"", "\"DiagnServi_RequeTransExitX\"");

        assertEquals(0, host.getExecutions().size());
        assertEquals("ERROR", host.getOutput("OPA_Resul"));
    }
}
