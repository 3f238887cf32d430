/*
 * Tests MCD3_ChangDiagnSessi on its sample ECU file, checking the session requests the job sends
 * and its OPA_JobStatuCode. Each test edits the sample's JSON through EcuRun: it changes the
 * requested session, or inserts negative or extra answers into the answers list. The sessions
 * helper joins the recorded requests into one string, so a whole request sequence is compared in
 * one assertion.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ChangDiagnSessi;

import dserver.Host;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_ChangDiagnSessi through the stand-in D-server on the sample ECU file of the README.
 */
public class MCD3_ChangDiagnSessiTest
{
    /**
     * Resolved against the working directory, not EcuRun.DIR, so the File overload of EcuRun.run
     * is used.
     */
    private static final File SAMPLE = new File("stubs/ecu/MCD3_ChangDiagnSessi.json");

    /**
     * Joins the Param_DiagnSessiType of every DiagnServi_DiagnSessiContr execution in recorded
     * order, each followed by ';'. For example, two requests give "A;B;".
     */
    private static String sessions(Host pHost)
    {
        StringBuilder sessions = new StringBuilder();
        for (Host.Execution execution : pHost.getExecutions("DiagnServi_DiagnSessiContr"))
        {
            sessions.append(execution.getRequest().get("Param_DiagnSessiType")).append(';');
        }
        return sessions.toString();
    }

    @Test
    public void eolSessionIsReachedThroughTheExtendedSession() throws IOException
    {
        Host host = EcuRun.run(SAMPLE, MCD3_ChangDiagnSessi.class);

        assertEquals("Extended Diagnostic Session;VW End Of Line (EoL)-Session;", sessions(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void extendedSessionTakesOneRequest() throws IOException
    {
        // Swapping the target session value for the extended one leaves a single request, because
        // no session has to be passed through first.
        Host host = EcuRun.run(SAMPLE, MCD3_ChangDiagnSessi.class, "\"$value\": \"VW End Of Line (EoL)-Session\"", "\"$value\": \"Extended Diagnostic Session\"");

        assertEquals("Extended Diagnostic Session;", sessions(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseEndsInServiceError() throws IOException
    {
        // Puts an nrc answer first in the list, so the first request is answered negatively; the
        // second request is never sent.
        Host host = EcuRun.run(SAMPLE, MCD3_ChangDiagnSessi.class, "\"answers\": [", "\"answers\": [ { \"nrc\": 34 },");

        assertEquals("Extended Diagnostic Session;", sessions(host));
        assertEquals("ERROR_SERVICE", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void unsupportedEolSessionIsTolerated() throws IOException
    {
        // The first pair appends an nrc 18 answer after the answer carrying that pdu. The second
        // puts a positive Resp_DiagnSessiContr answer and another nrc 18 answer at the front of
        // the list. Both requests are still sent and the job ends with NO_ERROR.
        Host host = EcuRun.run(SAMPLE, MCD3_ChangDiagnSessi.class, "\"pdu\": \"50 40 00 32 01 F4\"\n        }", "\"pdu\": \"50 40 00 32 01 F4\"\n        }, { \"nrc\": 18 }",
                               "\"answers\": [\n        {", "\"answers\": [\n        { \"response\": \"Resp_DiagnSessiContr\", \"params\": { \"Param_StandTiminP2Serve\": 50, \"Param_ExtenTiminP2Serve\": 5000 } }, { \"nrc\": 18 }, {");

        assertEquals("Extended Diagnostic Session;VW End Of Line (EoL)-Session;", sessions(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatuCode"));
    }
}
