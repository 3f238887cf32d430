/*
 * Runs the data set download job and checks the RequestDownload size, the TransferData blocks with
 * their sequence counters, the single RequestTransferExit, and OPA_Resul for success and failure.
 */
package jobs.standuds;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/** MCD3_DataSetStandUDS on src/test/resources/standuds/MCD3_DataSetStandUDS.json. */
public class MCD3_DataSetStandUDSTest
{
    private static final String ECU = "standuds/MCD3_DataSetStandUDS.json";

    @Test
    public void tenBytesGoInBlocksOfMaxLengthMinusTwoAndTheChecksumIsVerified() throws IOException
    {
        Host host = EcuRun.run(ECU);

        // Ten data bytes give a memory size of 00 00 00 0A.
        assertEquals("00 00 00 0A", host.getExecutions("DiagnServi_RequeDownl").get(0).getRequest().get("Param_MemorSize"));
        StringBuilder blocks = new StringBuilder();
        for (Host.Execution e : host.getExecutions("DiagnServi_TransData"))
        {
            blocks.append(e.getRequest().get("Param_BlockSequeCount")).append(':').append(e.getRequest().get("Param_TransRequeParamRecor")).append(';');
        }
        // Each block carries four bytes, the max length minus two, so 10 bytes split as 4, 4 and 2
        // with counters 1 to 3.
        assertEquals("1:01 02 03 04;2:05 06 07 08;3:09 0A;", blocks.toString());
        assertEquals(1, host.getExecutions("DiagnServi_RequeTransExit").size());
        assertEquals("0", host.getOutput("OPA_Resul"));
    }

    /**
     * The first run changes only the last bytes of the routine result, and the job must treat that
     * as a checksum error.
     */
    @Test
    public void failuresGiveResultOne() throws IOException
    {
        // the routine result does not end in FF FF: checksum error
        assertEquals("1", EcuRun.run(ECU, "00 FF FF", "00 FF 00").getOutput("OPA_Resul"));

        // a negative response to a TransferData ends the download before RequestTransferExit
        Host host = EcuRun.run(ECU, "\"answers\": { \"pdu\": \"76\" }", "\"answers\": [ { \"pdu\": \"76\" }, { \"nrc\": 114 } ]");
        // The single TransferData answer becomes a list in which the second answer is negative.
        // The second block is therefore the last one sent, and no transfer exit follows.
        assertEquals(2, host.getExecutions("DiagnServi_TransData").size());
        assertEquals(0, host.getExecutions("DiagnServi_RequeTransExit").size());
        assertEquals("1", host.getOutput("OPA_Resul"));
    }
}
