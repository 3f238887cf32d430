/*
 * Tests MCD3_PostDataSet on dataset/MCD3_PostDataSet.json, checking which identification records
 * it writes and which services follow. Every run goes through the local run helper. That helper
 * first sets SharedData's data-sets-written flag, because the tests show the writes depend on it,
 * and no test then relies on the value an earlier test left behind. services lists the DiagnServi_
 * executions in order with the prefix removed, and writes lists the record identifiers of the
 * write requests. The error paths are driven by edits to the JSON text.
 */
package jobs.dataset;

import static org.junit.Assert.assertEquals;

import com.evrirel.mcd.SharedData;
import com.evrirel.mcd.joblibrary2.jobs.impl.MCD3_PostDataSet;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_PostDataSet through the stand-in D-server, after a calling job (MCD3_ECUConfi through its
 * JobContext) has set the data-sets-written flag in SharedData.
 */
public class MCD3_PostDataSetTest
{
    private static final String ECU = "dataset/MCD3_PostDataSet.json";

    private static final String WRITE = "DiagnServi_WriteDataByIdentECUIdent";

    /**
     * Dotted path of the data-set number field inside the write request's record, the form in
     * which nested keys appear in getRequest().
     */
    private static final String ZDC = "Param_DataRecor.TABROW_VWDataSetNumbeOrECUDataContaNumbe.Param_VWDataSetNumbeOrECUDataContaNumbe";

    /**
     * SharedData is static and shared by all tests in the JVM, so the flag is set before every
     * run.
     */
    private static Host run(boolean pDataSetsWritten, String... pReplacements) throws IOException
    {
        SharedData.setDataSetsWrittenSuccessfully(pDataSetsWritten);
        return EcuRun.run(ECU, MCD3_PostDataSet.class, pReplacements);
    }

    /** The short names of the executed DIAG-COMMs, without the stand-in's control primitives. */
    private static String services(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions())
        {
            // Executions without the DiagnServi_ prefix are dropped; substring cuts the prefix, so
            // "DiagnServi_ContrDTCSetti" becomes "ContrDTCSetti".
            if (e.getShortName().startsWith("DiagnServi_"))
            {
                sb.append(e.getShortName().substring("DiagnServi_".length())).append(';');
            }
        }
        return sb.toString();
    }

    /** The record data identifiers of the writes. */
    private static String writes(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions(WRITE))
        {
            sb.append(e.getRequest().get("Param_RecorDataIdent")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void writesTheFourRecordsAfterDataSetsWereWritten() throws IOException
    {
        Host host = run(true);

        assertEquals("VW Data Set Number Or ECU Data Container Number;VW Data Set Version Number;"
                + "Vehicle Equipment Code And PR Number Combination;VW EOL Configuration;", writes(host));
        // The input ident has exactly 11 characters, so it is sent unchanged.
        assertEquals("V03935268AB", host.getExecutions(WRITE).get(0).getRequest().get(ZDC));
        // The four writes come first, then a fixed sequence of session control, DTC setting
        // control, communication control and reset.
        assertEquals("WriteDataByIdentECUIdent;WriteDataByIdentECUIdent;WriteDataByIdentECUIdent;WriteDataByIdentECUIdent;"
                + "DiagnSessiContrFUNCT;ContrDTCSetti;CommuContrEnablRxAndDisabTxNormaCommuMessa;"
                + "CommuContrEnablRxAndTxNormaCommuMessa;ContrDTCSetti;ECUResetKeyOffOnReset;", services(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void writesAreSkippedUnlessDataSetsWereWritten() throws IOException
    {
        // The sequence that runs whether or not the writes happen.
        String postProgramming = "DiagnSessiContrFUNCT;ContrDTCSetti;CommuContrEnablRxAndDisabTxNormaCommuMessa;"
                + "CommuContrEnablRxAndTxNormaCommuMessa;ContrDTCSetti;ECUResetKeyOffOnReset;";

        Host host = run(false);

        assertEquals(postProgramming, services(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_OutParam"));

        // An ident version that does not fit leaves the writes out even though the flag is set;
        // the rest of the sequence still runs.
        host = run(true, "\"IPA_ZDCVersi\": \"0001\"", "\"IPA_ZDCVersi\": \"FAIL\"");

        assertEquals(postProgramming, services(host));
    }

    @Test
    public void zdcIdentIsPaddedOrRejectedByLength() throws IOException
    {
        // A 9-character ident is padded with two blanks to 11 characters. A 5-character ident
        // fails the job before any request is sent.
        Host host = run(true, "V03935268AB", "V03935268");

        assertEquals("V03935268  ", host.getExecutions(WRITE).get(0).getRequest().get(ZDC));
        assertEquals("NO_ERROR", host.getOutput("OPA_OutParam"));

        host = run(true, "V03935268AB", "V0393");

        assertEquals(0, host.getExecutions().size());
        assertEquals("ERROR", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void writeAnswersAreChecked() throws IOException
    {
        // The answer to the second write. It serves both as a replacement target and, edited, as
        // the replacement.
        String second = "{ \"params\": { \"Param_RecorDataIdent\": 61859 }, \"pdu\": \"6E F1 A3\" }";

        // With the second write answered negatively, the third and fourth writes are not sent, but
        // the reset still runs.
        Host host = run(true, second, "{ \"nrc\": 34 }");

        assertEquals("VW Data Set Number Or ECU Data Container Number;VW Data Set Version Number;", writes(host));
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        assertEquals("NEGATIVE_RESPONSE", host.getOutput("OPA_OutParam"));

        // The answer's identifier differs by one from the request's, so the job stops after two
        // writes with REQUEST_PARAMETER_MISMATCH.
        host = run(true, second, second.replace("61859", "61858"));

        assertEquals(2, host.getExecutions(WRITE).size());
        assertEquals("REQUEST_PARAMETER_MISMATCH", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void eolConfigurationIsNotWrittenWhenTheInputSaysFalse() throws IOException
    {
        // Adds the configuration-write input as FALSE next to IPA_ZDCVersi, which leaves out only
        // the fourth write.
        Host host = run(true, "\"IPA_ZDCVersi\": \"0001\",", "\"IPA_ZDCVersi\": \"0001\", \"IPA_WriteVWEOLConfi\": \"FALSE\",");

        assertEquals("VW Data Set Number Or ECU Data Container Number;VW Data Set Version Number;"
                + "Vehicle Equipment Code And PR Number Combination;", writes(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void unbuildableWriteFailsTheJobButTheEcuIsStillReset() throws IOException
    {
        // Removing the second identifier's entry from the file's table means that write cannot be
        // built. The first write goes out and the job ends in ERROR, yet the reset still runs.
        Host host = run(true, "\"0xF1A3\": \"VW Data Set Version Number\", ", "");

        assertEquals("VW Data Set Number Or ECU Data Container Number;", writes(host));
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        assertEquals("ERROR", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void missingDiagCommFailsTheJob() throws IOException
    {
        // A renamed DIAG-COMM makes the lookup fail before any execution.
        Host host = run(true, "\"DiagnServi_ContrDTCSetti\"", "\"DiagnServi_ContrDTCSettiX\"");

        assertEquals(0, host.getExecutions().size());
        assertEquals("ERROR", host.getOutput("OPA_OutParam"));
    }
}
