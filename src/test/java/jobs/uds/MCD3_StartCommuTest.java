/*
 * Runs the start communication job on two ECU files, a plain one and one with a BDM. It checks the
 * services executed and their order, chosen request values, comparams after the run, and the
 * outputs OPA_CommuStartSucce and OPA_JobComplStatu. steps() turns the executions into a readable
 * trace, so each test pins down order and session type together. Failures come from swapped texts:
 * empty request parameters, extra services with a refused communication control, and a fingerprint
 * job that reports fatal errors.
 */
package jobs.uds;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/** MCD3_StartCommu through the stand-in D-server: an engine control module, and a BDM behind the gateway. */
public class MCD3_StartCommuTest
{
    /** The DIAG-COMMs executed (without the comparam writes), with one request value each. */
    private static String steps(Host pHost, String pParam)
    {
        // ProtocolParameterSet executions are skipped so that comparam writes do not change the
        // trace.
        StringBuilder steps = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions())
        {
            if (!e.getShortName().equals("ProtocolParameterSet"))
            {
                // A service without pParam in its request shows as (null), as SinglJob_WriteFinge
                // does.
                steps.append(e.getShortName()).append('(').append(e.getRequest().get(pParam)).append(");");
            }
        }
        return steps.toString();
    }

    @Test
    public void startsInTheDefaultSessionAndWritesTheFingerprint() throws IOException
    {
        Host host = EcuRun.run("uds/MCD3_StartCommu.json");

        assertEquals("TRUE", host.getOutput("OPA_CommuStartSucce"));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
        // For the engine control module only the session control and the fingerprint run, in the
        // default session.
        assertEquals("DiagnServi_DiagnSessiContr(Default Session);SinglJob_WriteFinge(null);", steps(host, "Param_DiagnSessiType"));
        // The fingerprint job must receive this works number.
        assertEquals("4567", host.getExecutions("SinglJob_WriteFinge").get(0).getRequest().get("Param_WorksNumbe"));
    }

    @Test(timeout = 10000)
    public void bdmSwitchesLinFlashModeThenTheAddressing() throws IOException
    {
        Host host = EcuRun.run("uds/MCD3_StartCommu_BDM.json");

        assertEquals("TRUE", host.getOutput("OPA_CommuStartSucce"));
        // The BDM runs an extended session, then the fingerprint and the LIN flash mode write, and
        // then returns to the default session.
        assertEquals("DiagnServi_DiagnSessiContr(Extended Diagnostic Session);SinglJob_WriteFinge(null);"
                     + "DiagnServi_WriteDataByIdentCalibData(null);DiagnServi_DiagnSessiContr(Default Session);",
                     steps(host, "Param_DiagnSessiType"));
        assertEquals("Flash_programming_state_LIN", host.getExecutions("DiagnServi_WriteDataByIdentCalibData").get(0)
                     .getRequest().get("Param_DataRecor.TABROW_SwitcLinFlashMode.Param_SwitcLinFlashMode"));
        // The addressing switch is checked through the comparam value left after the run, not
        // through a request.
        assertEquals("1832", host.getComparams().get("CP_CanPhysReqId"));
    }

    @Test
    public void emptyRequestParametersSendTheServiceDefaults() throws IOException
    {
        // The first pair empties the job's request parameters, and the second makes the service's
        // own session value Default Session. The trace therefore shows that the service value was
        // sent.
        Host host = EcuRun.run("uds/MCD3_StartCommu.json", "\"IPA_RequeParam\": { \"Param_DiagnSessiType\": \"Default Session\" }", "\"IPA_RequeParam\": {}",
                                 "\"Param_DiagnSessiType\": \"Extended Diagnostic Session\"", "\"Param_DiagnSessiType\": \"Default Session\"");

        assertEquals("TRUE", host.getOutput("OPA_CommuStartSucce"));
        assertEquals("DiagnServi_DiagnSessiContr(Default Session);SinglJob_WriteFinge(null);", steps(host, "Param_DiagnSessiType"));
    }

    /** A subsystem with communication control: a refused step after the switch to functional addressing. */
    @Test
    public void failureAfterFunctionalAddressingRestoresPhysicalAddressing() throws IOException
    {
        // Adds CP_RequestAddrMode set to Physical to the comparams, and injects a functional
        // session control and a communication control whose answer is negative.
        Host host = EcuRun.run("uds/MCD3_StartCommu.json", "\"CP_P2Star\": 5010000", "\"CP_P2Star\": 5010000, \"CP_RequestAddrMode\": \"Physical\"",
            "\"services\": {", "\"services\": { \"DiagnServi_DiagnSessiContrFUNCT\": { \"sid\": 16, \"request\": { \"Param_SupprPositRespoMessaIndicBit\": \"FALSE\", "
            + "\"Param_DiagnSessiType\": \"\" }, \"answers\": {} }, \"DiagnServi_CommuContr\": { \"sid\": 40, \"request\": { \"Param_SupprPositRespoMessaIndicBit\": \"FALSE\", "
            + "\"Param_ContrType\": { \"$value\": 4, \"$textTable\": { \"4\": \"Enable Subnet Routing\", \"5\": \"Enable Rx And Disable Tx With Enhanced Address Information\" } }, "
            + "\"Param_CommuTypeBits0To1\": \"\", \"Param_CommuTypeBits4To7\": \"\" }, \"answers\": { \"nrc\": 34 } },");

        assertEquals("FALSE", host.getOutput("OPA_CommuStartSucce"));
        assertEquals(1, host.getExecutions("DiagnServi_CommuContr").size());
        // The refusal comes after the switch to functional addressing, yet the comparam must be
        // back to Physical.
        assertEquals("Physical", host.getComparams().get("CP_RequestAddrMode"));
    }

    @Test
    public void failedFingerprintEndsWithWarnings() throws IOException
    {
        // The fingerprint job now reports fatal errors. Communication still counts as started, and
        // the overall status drops to warnings.
        Host host = EcuRun.run("uds/MCD3_StartCommu.json", "\"OPA_JobComplStatu\": \"Job completed successfully\"", "\"OPA_JobComplStatu\": \"Job aborted due to fatal errors\"");

        assertEquals("TRUE", host.getOutput("OPA_CommuStartSucce"));
        assertEquals("Job completed with warnings", host.getOutput("OPA_JobComplStatu"));
    }
}
