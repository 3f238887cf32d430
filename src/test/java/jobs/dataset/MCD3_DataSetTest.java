/*
 * Tests MCD3_DataSet on dataset/MCD3_DataSet.json, checking the download requests it sends, how it
 * repeats unanswered blocks and the OPA_Resul it reports. blocks turns the TransferData executions
 * into "counter:record;" pairs, so whole block sequences are compared at once. Most tests insert
 * answers before the first block's answer through EcuRun. SharedData's data-sets-written flag is
 * set before the failing runs, so the assertions show that the job cleared it.
 */
package jobs.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrirel.mcd.SharedData;
import com.evrirel.mcd.joblibrary2.jobs.impl.MCD3_DataSet;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_DataSet through the stand-in D-server: a 10-byte data set in blocks of 4 bytes.
 */
public class MCD3_DataSetTest
{
    private static final String ECU = "dataset/MCD3_DataSet.json";

    /**
     * The start of the answers list up to the first block's counter. As a replacement target, its
     * '[' is where extra answers are placed in front of the first block's answer.
     */
    private static final String FIRST_BLOCK = "\"answers\": [\n        { \"params\": { \"Param_BlockSequeCount\": 1 }";

    /** A positive answer without response parameters: the job takes it as no answer to the block. */
    private static final String UNANSWERED = "{ \"params\": {} }, ";

    /** The block counters and records of the TransferData requests. */
    private static String blocks(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        // Each execution gives "counter:record;", for example "1:01 02 03 04;".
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
        Host host = EcuRun.run(ECU, MCD3_DataSet.class);

        assertEquals("32", host.getExecutions("DiagnServi_RequeDownl").get(0).getRequest().get("Param_LengtFormaIdent"));
        // Ten bytes in blocks of four give 4 + 4 + 2 bytes, with counters 1, 2 and 3; the checksum
        // routine runs once.
        assertEquals("1:01 02 03 04;2:05 06 07 08;3:09 0A;", blocks(host));
        assertEquals(1, host.getExecutions("DiagnServi_RoutiContrRequeRoutiResulDataSet").size());
        assertEquals("NO_ERROR", host.getOutput("OPA_Resul"));
    }

    @Test
    public void fiveByteStartAddressIsSentWhole() throws IOException
    {
        // Raises the address format to five bytes and prefixes a byte to the address array; all
        // five bytes appear in the request as hex.
        Host host = EcuRun.run(ECU, MCD3_DataSet.class, "\"IPA_AddreFormaIdent\": 4", "\"IPA_AddreFormaIdent\": 5", "[0, 0, 0, 32]", "[1, 0, 0, 0, 32]");

        assertEquals("01 00 00 00 20", host.getExecutions("DiagnServi_RequeDownl").get(0).getRequest().get("Param_MemorAddre"));
    }

    @Test
    public void unansweredBlockIsSentAgainUpToThreeTimes() throws IOException
    {
        // One unanswered answer ahead of the first block's answer makes block 1 go out twice;
        // after that the download carries on normally.
        Host host = EcuRun.run(ECU, MCD3_DataSet.class, FIRST_BLOCK, FIRST_BLOCK.replace("[", "[ " + UNANSWERED));

        assertEquals("1:01 02 03 04;1:01 02 03 04;2:05 06 07 08;3:09 0A;", blocks(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_Resul"));

        SharedData.setDataSetsWrittenSuccessfully(true);
        // Four unanswered answers make block 1 go out four times, which is one try plus three
        // repetitions. The job then stops before TransferExit and clears the flag set just above.
        host = EcuRun.run(ECU, MCD3_DataSet.class, FIRST_BLOCK, FIRST_BLOCK.replace("[", "[ " + UNANSWERED + UNANSWERED + UNANSWERED + UNANSWERED));

        assertEquals("1:01 02 03 04;1:01 02 03 04;1:01 02 03 04;1:01 02 03 04;", blocks(host));
        assertEquals(0, host.getExecutions("DiagnServi_RequeTransExit").size());
        assertEquals("EXCEEDED_NUMBER_OF_REPETITIONS", host.getOutput("OPA_Resul"));
        assertFalse(SharedData.isDataSetsWrittenSuccessfully());
    }

    @Test
    public void failuresEndTheJobAndClearTheDataSetsWrittenFlag() throws IOException
    {
        SharedData.setDataSetsWrittenSuccessfully(true);
        // Closes the first block's answer with a pdu and inserts an nrc 115 answer for block 2.
        // The rest of the original answer is left inside an empty params object. The negative
        // answer ends the job before TransferExit.
        Host host = EcuRun.run(ECU, MCD3_DataSet.class, FIRST_BLOCK, FIRST_BLOCK + ", \"pdu\": \"76 01\" },\n        { \"nrc\": 115 }, { \"params\": {}");

        assertEquals("1:01 02 03 04;2:05 06 07 08;", blocks(host));
        assertEquals(0, host.getExecutions("DiagnServi_RequeTransExit").size());
        assertEquals("NEGATIVE_RESPONSE", host.getOutput("OPA_Resul"));
        assertFalse(SharedData.isDataSetsWrittenSuccessfully());

        // Any routine result other than the correct-results value yields CHECKSUM_ERROR.
        host = EcuRun.run(ECU, MCD3_DataSet.class, "\"Param_RoutiResul\": \"CorrectResults-EraseVWMemory/CalculateChecksum\"", "\"Param_RoutiResul\": \"IncorrectResults\"");

        assertEquals("CHECKSUM_ERROR", host.getOutput("OPA_Resul"));

        // Renaming the DIAG-COMM in the file means the job cannot find it, so it ends in ERROR
        // before executing anything.
        host = EcuRun.run(ECU, MCD3_DataSet.class, "\"DiagnServi_RequeTransExit\"", "\"DiagnServi_RequeTransExitX\"");

        assertEquals(0, host.getExecutions().size());
        assertEquals("ERROR", host.getOutput("OPA_Resul"));
    }
}
