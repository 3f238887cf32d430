/*
 * Runs the post data set job, which writes up to four identification records, resets the ECU and
 * restores the session and communication parameters. Later tests edit the ECU description to cover
 * a too-short ZDC ident, an empty PR combination, an EOL write switched off, input in a different
 * order, an unbuildable write, a mismatched echo and negative answers. Whenever a write has been
 * attempted, the reset must still follow.
 */
package jobs.joblibrary3;

import static jobs.EcuRun.run;
import static org.junit.Assert.assertEquals;

import dserver.Host;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_PostDataSet (joblibrary3) through the stand-in D-server on joblibrary3/MCD3_PostDataSet.json;
 * OPA_OutParam is the job status (0 NO_ERROR, 2 ERROR, 7 REQUEST_PARAMETER_MISMATCH, 12 NEGATIVE_RESPONSE).
 */
public class MCD3_PostDataSetTest
{
    private static final String ECU_FILE = "joblibrary3/MCD3_PostDataSet.json";

    private static final String WDBI = "DiagnServi_WriteDataByIdentECUIdent";

    /**
     * Returns one table-row parameter of a write request; pCall counts the identification writes
     * in the order they were sent.
     */
    private static String written(Host pHost, int pCall, String pRow)
    {
        return pHost.getExecutions(WDBI).get(pCall).getRequest().get("Param_DataRecor." + pRow);
    }

    @Test
    public void writesTheRecordsThenResetsAndRestores() throws IOException
    {
        Host host = run(ECU_FILE);

        assertEquals("0", host.getOutput("OPA_OutParam"));
        // The four writes are sent in this order: ZDC ident, data set version, PR combination, EOL
        // configuration.
        assertEquals(4, host.getExecutions(WDBI).size());
        // the ZDC ident is padded to 11 characters
        assertEquals("V03935100  ", written(host, 0, "TABROW_VWDataSetNumbeOrECUDataContaNumbe.Param_VWDataSetNumbeOrECUDataContaNumbe"));
        assertEquals("0003", written(host, 1, "TABROW_VWDataSetVersiNumbe.Param_VWDataSetVersiNumbe"));
        assertEquals("12 34 56", written(host, 2, "TABROW_VehicEquipCodeAndPRNumbeCombi.Param_VehicEquipCodeAndPRNumbeCombi"));
        assertEquals("906", written(host, 3, "TABROW_VWEOLConfi.Param_SoftwTypeCode"));
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        // After the reset the job switches back to the default session and sets these
        // communication parameters.
        assertEquals("OBDII And VW Default Diagnostic Session",
                host.getExecutions("DiagnServi_DiagnSessiContr").get(0).getRequest().get("Param_DiagnSessiType"));
        assertEquals("2", host.getComparams().get("NumberOfErrorRepetitions"));
        assertEquals("0", host.getComparams().get("RequestTime"));
    }

    @Test
    public void tooShortZdcIdentIsRefusedBeforeAnyRequest() throws IOException
    {
        // A seven-character ident is rejected during input checks, so not a single service runs.
        Host host = run(ECU_FILE, "\"V03935100\"", "\"V039351\"");

        assertEquals("2", host.getOutput("OPA_OutParam"));
        assertEquals(0, host.getExecutions().size());
    }

    @Test
    public void emptyPrCombinationIsNotWritten() throws IOException
    {
        // The PR combination input is emptied and its expected answer removed, leaving three
        // writes with EOL configuration third.
        Host host = run(ECU_FILE, "[ 18, 52, 86 ]", "[]",
                "{ \"params\": { \"Param_RecorDataIdent\": \"Vehicle Equipment Code And PR Number Combination\" }, \"pdu\": \"6E F1 A4\" },", "");

        assertEquals("0", host.getOutput("OPA_OutParam"));
        assertEquals(3, host.getExecutions(WDBI).size());
        assertEquals("VW EOL Configuration", host.getExecutions(WDBI).get(2).getRequest().get("Param_RecorDataIdent"));
    }

    @Test
    public void eolConfigurationIsNotWrittenWhenTheInputSaysFalse() throws IOException
    {
        Host host = run(ECU_FILE, "\"IPA_WriteVWEOLConfi\": \"TRUE\"", "\"IPA_WriteVWEOLConfi\": \"FALSE\"");

        assertEquals("0", host.getOutput("OPA_OutParam"));
        assertEquals(3, host.getExecutions(WDBI).size());
    }

    /** The EOL structure may come before IPA_ZDCIdent. */
    @Test
    public void eolConfigurationBeforeTheZdcIdentIsRead() throws IOException
    {
        // IPA_ZDCIdent is moved after the EOL structure in the input, and the ident is still read
        // and padded.
        Host host = run(ECU_FILE, "\"IPA_ZDCIdent\": \"V03935100\",", "", "\"Param_SoftwTypeVaria\": \"A\"\n    }",
                "\"Param_SoftwTypeVaria\": \"A\"\n    }, \"IPA_ZDCIdent\": \"V03935100\"");

        assertEquals("0", host.getOutput("OPA_OutParam"));
        assertEquals("V03935100  ", written(host, 0, "TABROW_VWDataSetNumbeOrECUDataContaNumbe.Param_VWDataSetNumbeOrECUDataContaNumbe"));
    }

    /** A write whose request cannot be built fails the job; the ECU is reset all the same. */
    @Test
    public void unbuildableWriteIsAnError() throws IOException
    {
        // Removing the text-table entry of the version DID leaves the second write unbuildable, so
        // only the first write goes out.
        Host host = run(ECU_FILE, "\"0xF1A1\": \"VW Data Set Version Number\",", "");

        assertEquals("2", host.getOutput("OPA_OutParam"));
        assertEquals(1, host.getExecutions(WDBI).size());
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
    }

    /** A write answered for another record stops the writes; the ECU is reset all the same. */
    @Test
    public void echoOfAnotherRecordIsAMismatch() throws IOException
    {
        // The version write's echo names the EOL DID, so the job stops after two writes with
        // status 7.
        Host host = run(ECU_FILE, "\"Param_RecorDataIdent\": \"VW Data Set Version Number\" }", "\"Param_RecorDataIdent\": \"VW EOL Configuration\" }");

        assertEquals("7", host.getOutput("OPA_OutParam"));
        assertEquals(2, host.getExecutions(WDBI).size());
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
    }

    /** A negative response to the optional EOL configuration is ignored; to the version it is the result. */
    @Test
    public void negativeResponses() throws IOException
    {
        // A refused EOL write still leaves status 0.
        Host host = run(ECU_FILE, "{ \"params\": { \"Param_RecorDataIdent\": \"VW EOL Configuration\" }, \"pdu\": \"6E F1 A5\" }", "{ \"nrc\": 49 }");
        assertEquals("0", host.getOutput("OPA_OutParam"));

        // A refused version write gives status 12 and stops the writes after the second one.
        host = run(ECU_FILE, "{ \"params\": { \"Param_RecorDataIdent\": \"VW Data Set Version Number\" }, \"pdu\": \"6E F1 A1\" }", "{ \"nrc\": 34 }");
        assertEquals("12", host.getOutput("OPA_OutParam"));
        assertEquals(2, host.getExecutions(WDBI).size());
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
    }
}
