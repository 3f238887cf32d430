/*
 * Runs MCD3_WriteFinge and checks which of two write services carries the fingerprint F15A. The
 * database service is tried first, and the generic service is used only when the database response
 * names another identifier. The other tests remove the generic service from the scenario or run on
 * a functional group. In both cases no service is sent.
 */
package jobs.flash;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_WriteFinge through the stand-in D-server: the update programming fingerprint F15A.
 */
public class MCD3_WriteFingeTest
{
    private static final String FILE = "flash/MCD3_WriteFinge.json";

    @Test
    public void fingerprintIsWrittenThroughTheDatabaseService() throws IOException
    {
        Host host = EcuRun.run(FILE);

        // The database service takes the fingerprint as structured parameters, so fields are read
        // by path inside the TABROW_Finge record.
        Host.Execution write = host.getExecutions("DiagnServi_WriteDataByIdentECUIdent").get(0);
        assertEquals("15", write.getRequest().get("Param_DataRecor.TABROW_Finge.Param_ProgrDate.Param_Year"));
        assertEquals("4567", write.getRequest().get("Param_DataRecor.TABROW_Finge.Param_RepaiShopCodeOrTesteSeriaNumbe.Param_WorksNumbe"));
        // The generic service stays unused when the database write succeeds.
        assertEquals(0, host.getExecutions("DiagnServi_WriteDataByIdentGenerServi").size());
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }

    /** A response for another DID fails the database service; the generic service writes the BCD date and packed repair shop code. */
    @Test
    public void responseForAnotherDidFallsBackToTheGenericService() throws IOException
    {
        // Only the identifier value in the response changes, from Fingerprint to Programming Date;
        // this mismatch is what sends the job to the generic service.
        Host host = EcuRun.run(FILE, "\"answers\": { \"params\": { \"Param_RecorDataIdent\": { \"$value\": \"Fingerprint\"",
                "\"answers\": { \"params\": { \"Param_RecorDataIdent\": { \"$value\": \"Programming Date\"");

        Host.Execution generic = host.getExecutions("DiagnServi_WriteDataByIdentGenerServi").get(0);
        // 61786 is F15A in decimal: 15·4096 + 1·256 + 5·16 + 10.
        assertEquals("61786", generic.getRequest().get("Param_RecorDataIdent"));
        // The record starts 15 07 01, with the same year 15 that the database write carries as
        // Param_Year.
        assertEquals("15 07 01 01 81 C8 F6 11 D7", generic.getRequest().get("Param_DataRecor"));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }

    @Test
    public void missingDiagCommStopsTheJob() throws IOException
    {
        // Renaming the generic service's entry makes the service missing, and the job aborts
        // before any service, including the database write, is sent.
        Host host = EcuRun.run(FILE, "\"DiagnServi_WriteDataByIdentGenerServi\": {", "\"DiagnServi_WriteDataByIdentGenerServX\": {");

        assertEquals(0, host.getExecutions().size());
        assertEquals("Job aborted due to fatal errors", host.getOutput("OPA_JobComplStatu"));
    }

    /** On a functional group no fingerprint is written and the job ends cleanly. */
    @Test
    public void functionalGroupWritesNoFingerprint() throws IOException
    {
        // Swapping the base variant and variant for a functional group ends the job successfully
        // without sending any service.
        Host host = EcuRun.run(FILE, "\"baseVariant\": \"BV_EnginUDS\", \"variant\": \"EV_EnginUDS001\"", "\"functionalGroup\": \"FG_EnginUDS\"");

        assertEquals(0, host.getExecutions().size());
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }
}
