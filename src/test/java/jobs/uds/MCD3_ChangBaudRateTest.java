/*
 * Runs the baud rate change job on the gateway's ECU file and checks the success flag, the job
 * message and the resulting CP_Baudrate comparam. It also counts the link control and tester
 * present requests. Failures come from swapping texts in the ECU file: another base variant, a
 * refused or unanswered first link control, or a removed change speed comparam.
 */
package jobs.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/** MCD3_ChangBaudRate through the stand-in D-server: the gateway's link goes from 500 kBaud to 1 MBaud. */
public class MCD3_ChangBaudRateTest
{
    @Test
    public void gatewaySwitchesTo1MBaud() throws IOException
    {
        Host host = EcuRun.run("uds/MCD3_ChangBaudRate.json");

        assertEquals("TRUE", host.getOutput("OPA_BaudRateChangSucce"));
        // The comparam must read 1000000 afterwards, while the refused case below keeps 500000.
        assertEquals("1000000", host.getComparams().get("CP_Baudrate"));
        // Two link control requests and one tester present make up the successful switch.
        assertEquals(2, host.getExecutions("DiagnServi_LinkContr").size());
        assertEquals(1, host.getExecutions("DiagnServi_TestePrese").size());
    }

    @Test
    public void unsupportedEcuFailsWithoutRequests() throws IOException
    {
        // Swapping the base variant name gives an ECU the job does not support, so not a single
        // link control is sent.
        Host host = EcuRun.run("uds/MCD3_ChangBaudRate.json", "BV_GatewUDS", "BV_AirbaUDS");

        assertEquals("FALSE", host.getOutput("OPA_BaudRateChangSucce"));
        assertEquals(0, host.getExecutions("DiagnServi_LinkContr").size());
    }

    @Test
    public void refusedTransitionKeepsTheBaudRate() throws IOException
    {
        // A negative response is put first in the answer list, so the first link control is
        // refused.
        Host host = EcuRun.run("uds/MCD3_ChangBaudRate.json", "\"answers\": [", "\"answers\": [ { \"nrc\": 34 },");

        assertEquals("FALSE", host.getOutput("OPA_BaudRateChangSucce"));
        assertEquals("The ECU returned a negative response.", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Dynam.Param_Messa"));
        assertEquals("500000", host.getComparams().get("CP_Baudrate"));
    }

    /** The interface has no CP_ChangeSpeedCtrl: no transition request, and no success message. */
    @Test
    public void changeSpeedComparamThatCannotBeSetStopsBeforeTheTransition() throws IOException
    {
        // Deleting the entry removes CP_ChangeSpeedCtrl from the interface. The first link control
        // still runs, but the transition does not.
        Host host = EcuRun.run("uds/MCD3_ChangBaudRate.json", "\"CP_ChangeSpeedCtrl\": \"Disabled\", ", "");

        assertEquals("FALSE", host.getOutput("OPA_BaudRateChangSucce"));
        assertEquals(1, host.getExecutions("DiagnServi_LinkContr").size());
        assertEquals("The baud rate could not be changed.", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Dynam.Param_Messa"));
    }

    @Test
    public void lostVciIsNotReportedAsAnEcuTimeout() throws IOException
    {
        // The first answer is no response with an error and a vendor code set, and the message
        // must not be the ECU timeout text.
        Host host = EcuRun.run("uds/MCD3_ChangBaudRate.json", "\"answers\": [",
            "\"answers\": [ { \"noResponse\": true, \"error\": 53327, \"vendorCode\": 262 },");

        assertEquals("FALSE", host.getOutput("OPA_BaudRateChangSucce"));
        assertNotEquals("The ECU did not respond within the timeout period.", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Dynam.Param_Messa"));
    }
}
