package jobs;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * MCD3_ChangDiagnSessi through the stand-in D-server on the sample ECU file of the README.
 */
public class MCD3_ChangDiagnSessiTest
{
    private static final String JOB = "com.jalsazo.audi.b8.jobs.mcd201.MCD3_ChangDiagnSessi";

    private static final String SAMPLE = "stubs/ecu/MCD3_ChangDiagnSessi.json";

    /** Runs the job on the sample ECU file with the given text replacements. */
    private static Host run(String... pReplacements) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(SAMPLE).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pReplacements.length; i += 2)
        {
            text = text.replace(pReplacements[i], pReplacements[i + 1]);
        }
        File file = File.createTempFile("ecu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Run.run(file, JOB);
    }

    private static String sessions(Host pHost)
    {
        StringBuilder sessions = new StringBuilder();
        List<Host.Execution> executions = pHost.getExecutions("DiagnServi_DiagnSessiContr");
        for (Host.Execution execution : executions)
        {
            sessions.append(execution.getRequest().get("Param_DiagnSessiType")).append(';');
        }
        return sessions.toString();
    }

    @Test
    public void eolSessionIsReachedThroughTheExtendedSession() throws IOException
    {
        Host host = run();

        assertEquals("Extended Diagnostic Session;VW End Of Line (EoL)-Session;", sessions(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void extendedSessionTakesOneRequest() throws IOException
    {
        Host host = run("\"$value\": \"VW End Of Line (EoL)-Session\"", "\"$value\": \"Extended Diagnostic Session\"");

        assertEquals("Extended Diagnostic Session;", sessions(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseEndsInServiceError() throws IOException
    {
        Host host = run("\"answers\": [", "\"answers\": [ { \"nrc\": 34 },");

        assertEquals("Extended Diagnostic Session;", sessions(host));
        assertEquals("ERROR_SERVICE", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void unsupportedEolSessionIsTolerated() throws IOException
    {
        Host host = run("\"pdu\": \"50 40 00 32 01 F4\"\n        }", "\"pdu\": \"50 40 00 32 01 F4\"\n        }, { \"nrc\": 18 }",
                        "\"answers\": [\n        {", "\"answers\": [\n        { \"response\": \"Resp_DiagnSessiContr\", \"params\": { \"Param_StandTiminP2Serve\": 50, \"Param_ExtenTiminP2Serve\": 5000 } }, { \"nrc\": 18 }, {");

        assertEquals("Extended Diagnostic Session;VW End Of Line (EoL)-Session;", sessions(host));
        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatuCode"));
    }
}
