/*
 * Runs MCD3_SecurAccesBDM and checks the key in the first SendKey request. One test swaps the ECU
 * variant name to select the other key algorithm, and another turns the seed answer into a
 * negative response.
 */
package jobs.flash;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_SecurAccesBDM through the stand-in D-server: "BDM AU48X", seed 12 34 56 78; the ECU
 * variant picks the key algorithm.
 */
public class MCD3_SecurAccesBDMTest
{
    private static final String FILE = "flash/MCD3_SecurAccesBDM.json";

    /**
     * Reads the key from the first SendKey execution; get(0) fails if none was sent, so only tests
     * that expect a key call this.
     */
    private static String key(Host pHost)
    {
        return pHost.getExecutions("DiagnServi_SecurAccesSendKey").get(0).getRequest().get("Param_SecurAccesKey");
    }

    @Test
    public void boschKeyIsSentAsBootloaderAccess() throws IOException
    {
        Host host = EcuRun.run(FILE);

        assertEquals("Send Key Bootloader", host.getExecutions("DiagnServi_SecurAccesSendKey").get(0).getRequest().get("Param_SecurAccesType"));
        assertEquals("78 F3 DE 4C", key(host));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }

    @Test
    public void learVariantUsesTheLearKey() throws IOException
    {
        // Only the variant name changes, so the same seed gives a different key.
        assertEquals("ED F3 4E 37", key(EcuRun.run(FILE, "EV_BDMBosch", "EV_BDMLear01")));
    }

    @Test
    public void negativeResponseToRequestSeedIsReportedAsSuch() throws IOException
    {
        // The seed answer, matched verbatim including its PDU, becomes negative response code 53,
        // so SendKey is never reached.
        Host host = EcuRun.run(FILE, "{ \"params\": { \"Param_SecurAccesType\": \"Request Seed Bootloader\", \"Param_SecurAccesSeed\": [18, 52, 86, 120] }, \"pdu\": \"67 11 12 34 56 78\" }", "{ \"nrc\": 53 }");

        assertEquals(0, host.getExecutions("DiagnServi_SecurAccesSendKey").size());
        assertEquals("The ECU returned a negative response.", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Dynam.Param_Messa"));
    }
}
