/*
 * Runs the subsystem coding write. It checks that the coding value goes into the table row of the
 * chosen subsystem after two ECU-identification writes. Other tests cover a subsystem with no
 * coding DID, which must not be written, and a refused write.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_SubsyCodinWrite;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

public class MCD3_SubsyCodinWriteTest
{
    private static final String ECU = "jalsazo/MCD3_SubsyCodinWrite.json";

    /**
     * The write service whose executions show whether, and where, the coding value was sent.
     */
    private static final String CODING = "DiagnServi_WriteDataByIdentVWSlaveCodinValue";

    @Test
    public void codingValueGoesToTheTableRowOfTheSubsystem() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_SubsyCodinWrite.class);

        assertEquals(2, host.getExecutions("DiagnServi_WriteDataByIdentECUIdent").size());
        Map<String, String> request = host.getExecutions(CODING).get(0).getRequest();
        // The subsystem selects both the DID name and the table row under Param_DataRecor that
        // receives the raw bytes.
        assertEquals("Mirror_Adjustment_Coding_Values", request.get("Param_RecorDataIdent"));
        assertEquals("0A 0B", request.get("Param_DataRecor.TABROW_MirroAdjusCodinValue.Param_RawData"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void subsystemWithoutCodingDidIsNotWritten() throws IOException
    {
        // Switching the subsystem to Seat_Heater sends no coding write and ends in
        // ERROR_SET_CODING.
        Host host = EcuRun.run(ECU, MCD3_SubsyCodinWrite.class, "\"$value\": \"Mirror_Adjustment\"", "\"$value\": \"Seat_Heater\"");

        assertEquals(0, host.getExecutions(CODING).size());
        assertEquals("ERROR_SET_CODING", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void codingRefusedInThisSession() throws IOException
    {
        // A coding-write answer of nrc 49 is reported as CODING_NOT_SUPPORTED.
        Host host = EcuRun.run(ECU, MCD3_SubsyCodinWrite.class, "{ \"response\": \"Resp_WriteDataByIdentVWSlaveCodinValue\" }", "{ \"nrc\": 49 }");

        assertEquals("CODING_NOT_SUPPORTED", host.getOutput("OPA_JobStatuCode"));
    }
}
