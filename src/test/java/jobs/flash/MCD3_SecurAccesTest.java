/*
 * Runs MCD3_SecurAcces with the Login access type and checks the sent key, the completion status
 * and the job message. Failure variants replace the seed answer in the scenario text with a
 * negative response or with an all-zero seed.
 */
package jobs.flash;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_SecurAcces through the stand-in D-server: SecurityAccess "Login" with a 4-byte seed.
 */
public class MCD3_SecurAccesTest
{
    private static final String FILE = "flash/MCD3_SecurAcces.json";

    /**
     * Seed answer exactly as written in the scenario file; the negative-response test replaces it
     * whole, so it must stay identical to the file.
     */
    private static final String SEED = "{ \"params\": { \"Param_SecurAccesType\": \"Request Seed Login\", \"Param_SecurAccesSeed\": [18, 52, 86, 120] }, \"pdu\": \"67 03 12 34 56 78\" }";

    @Test
    public void loginKeyIsSeedPlusSecurityCode() throws IOException
    {
        Host host = EcuRun.run(FILE);

        assertEquals("12 34 A4 FF", host.getExecutions("DiagnServi_SecurAccesSendKey").get(0).getRequest().get("Param_SecurAccesKey"));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
        // The grant is reported as a static message, while the negative-response case below fills
        // the dynamic message.
        assertEquals("SecurityAccess granted", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Stati.Param_Messa"));
    }

    @Test
    public void negativeResponseToRequestSeedIsReportedAsSuch() throws IOException
    {
        Host host = EcuRun.run(FILE, SEED, "{ \"nrc\": 53 }");

        assertEquals(0, host.getExecutions("DiagnServi_SecurAccesSendKey").size());
        // A refused seed ends the job with errors rather than aborting it.
        assertEquals("Job completed with errors", host.getOutput("OPA_JobComplStatu"));
        assertEquals("The ECU returned a negative response.", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Dynam.Param_Messa"));
    }

    @Test
    public void zeroSeedMeansUnlockedWithoutSendKey() throws IOException
    {
        // Only the seed parameter becomes zero while the PDU keeps its bytes, so the skipped
        // SendKey shows the job decides on Param_SecurAccesSeed.
        Host host = EcuRun.run(FILE, "[18, 52, 86, 120]", "[0, 0, 0, 0]");

        assertEquals(0, host.getExecutions("DiagnServi_SecurAccesSendKey").size());
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }
}
