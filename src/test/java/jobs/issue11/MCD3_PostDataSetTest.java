package jobs.issue11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * MCD3_PostDataSet (joblibrary3) through the stand-in D-server on issue11/MCD3_PostDataSet.json;
 * OPA_OutParam is the job status (0 NO_ERROR, 2 ERROR, 7 REQUEST_PARAMETER_MISMATCH, 12 NEGATIVE_RESPONSE).
 */
public class MCD3_PostDataSetTest
{
    static final String ECU_FILE = "src/test/resources/issue11/MCD3_PostDataSet.json";

    private static final String WDBI = "DiagnServi_WriteDataByIdentECUIdent";

    /** Runs the job on a copy of an ECU file with the given text replacements. */
    static Host run(String pEcuFile, String... pReplacements) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(pEcuFile).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pReplacements.length; i += 2)
        {
            assertTrue(pReplacements[i], text.contains(pReplacements[i]));
            text = text.replace(pReplacements[i], pReplacements[i + 1]);
        }
        File file = File.createTempFile("ecu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Run.run(file, null);
    }

    private static String written(Host pHost, int pCall, String pRow)
    {
        return pHost.getExecutions(WDBI).get(pCall).getRequest().get("Param_DataRecor." + pRow);
    }

    @Test
    public void writesTheRecordsThenResetsAndRestores() throws IOException
    {
        Host host = run(ECU_FILE);

        assertEquals("0", host.getOutput("OPA_OutParam"));
        assertEquals(4, host.getExecutions(WDBI).size());
        // the ZDC ident is padded to 11 characters
        assertEquals("V03935100  ", written(host, 0, "TABROW_VWDataSetNumbeOrECUDataContaNumbe.Param_VWDataSetNumbeOrECUDataContaNumbe"));
        assertEquals("0003", written(host, 1, "TABROW_VWDataSetVersiNumbe.Param_VWDataSetVersiNumbe"));
        assertEquals("12 34 56", written(host, 2, "TABROW_VehicEquipCodeAndPRNumbeCombi.Param_VehicEquipCodeAndPRNumbeCombi"));
        assertEquals("906", written(host, 3, "TABROW_VWEOLConfi.Param_SoftwTypeCode"));
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        assertEquals("OBDII And VW Default Diagnostic Session",
                host.getExecutions("DiagnServi_DiagnSessiContr").get(0).getRequest().get("Param_DiagnSessiType"));
        assertEquals("2", host.getComparams().get("NumberOfErrorRepetitions"));
        assertEquals("0", host.getComparams().get("RequestTime"));
    }

    @Test
    public void tooShortZdcIdentIsRefusedBeforeAnyRequest() throws IOException
    {
        Host host = run(ECU_FILE, "\"V03935100\"", "\"V039351\"");

        assertEquals("2", host.getOutput("OPA_OutParam"));
        assertEquals(0, host.getExecutions().size());
    }

    @Test
    public void emptyPrCombinationIsNotWritten() throws IOException
    {
        Host host = run(ECU_FILE, "[ 18, 52, 86 ]", "[]",
                "{ \"params\": { \"Param_RecorDataIdent\": \"Vehicle Equipment Code And PR Number Combination\" }, \"pdu\": \"6E F1 A4\" },", "");

        assertEquals("0", host.getOutput("OPA_OutParam"));
        assertEquals(3, host.getExecutions(WDBI).size());
        assertEquals("VW EOL Configuration", host.getExecutions(WDBI).get(2).getRequest().get("Param_RecorDataIdent"));
    }

    /** A write answered for another record stops the writes; the ECU is reset all the same. */
    @Test
    public void echoOfAnotherRecordIsAMismatch() throws IOException
    {
        Host host = run(ECU_FILE, "\"Param_RecorDataIdent\": \"VW Data Set Version Number\" }", "\"Param_RecorDataIdent\": \"VW EOL Configuration\" }");

        assertEquals("7", host.getOutput("OPA_OutParam"));
        assertEquals(2, host.getExecutions(WDBI).size());
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
    }

    /** A negative response to the optional EOL configuration is ignored; to the version it is the result. */
    @Test
    public void negativeResponses() throws IOException
    {
        Host host = run(ECU_FILE, "{ \"params\": { \"Param_RecorDataIdent\": \"VW EOL Configuration\" }, \"pdu\": \"6E F1 A5\" }", "{ \"nrc\": 49 }");
        assertEquals("0", host.getOutput("OPA_OutParam"));

        host = run(ECU_FILE, "{ \"params\": { \"Param_RecorDataIdent\": \"VW Data Set Version Number\" }, \"pdu\": \"6E F1 A1\" }", "{ \"nrc\": 34 }");
        assertEquals("12", host.getOutput("OPA_OutParam"));
        List<Host.Execution> writes = host.getExecutions(WDBI);
        assertEquals(2, writes.size());
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
    }
}
