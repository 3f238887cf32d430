/*
 * Runs the MCD3_CheckOwnIdent scenario through EcuRun and checks which data blocks the job reports
 * as outdated, using the outputs and the recorded service executions of the returned Host. All
 * tests start from the same JSON file. They differ only in the text pairs passed to EcuRun.run,
 * and the first text of each pair has to match the file exactly.
 */
package jobs.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_CheckOwnIdent through the stand-in D-server: a flash session of two data blocks, one
 * outdated.
 */
public class MCD3_CheckOwnIdentTest
{
    private static final String FILE = "flash/MCD3_CheckOwnIdent.json";

    /**
     * Version answer exactly as written in the scenario file; the lost-communication test replaces
     * this whole text, so it must stay identical to the file.
     */
    private static final String VERSIONS = "{ \"params\": { \"Param_VersiDataBlock1\": \"0002\", \"Param_VersiDataBlock2\": \"0005\" }, \"pdu\": \"62 F1 AB 30 30 30 32 30 30 30 35\" }";

    @Test
    public void blockWithAnotherVersionIsOutdated() throws IOException
    {
        Host host = EcuRun.run(FILE);

        assertEquals("DB_02DATA", host.getOutput("OPA_OutdaDataBlock[0].Param_DataBlockSHORTNAME"));
        // Index 1 has no output because only one block, the second, is listed as outdated.
        assertNull(host.getOutput("OPA_OutdaDataBlock[1].Param_DataBlockSHORTNAME"));
        assertEquals("Job completed successfully", host.getOutput("OPA_JobComplStatu"));
    }

    @Test
    public void missingFlashSessionNameAbortsTheJob() throws IOException
    {
        Host host = EcuRun.run(FILE, "\"input\": { \"IPA_FlashSessiName\": \"FS_EnginUDS\" }", "\"input\": { }");

        // Without the session name the job stops before any service is sent, so the Host records
        // no executions at all.
        assertEquals(0, host.getExecutions().size());
        assertNull(host.getOutput("OPA_OutdaDataBlock[0].Param_DataBlockSHORTNAME"));
        assertEquals("Job aborted due to fatal errors", host.getOutput("OPA_JobComplStatu"));
    }

    /** Communication to the VCI lost (53327, vendor code 13): the read is repeated, and unread blocks count as outdated. */
    @Test
    public void lostCommunicationToTheVciIsRepeated() throws IOException
    {
        Host host = EcuRun.run(FILE, VERSIONS, "{ \"noResponse\": true, \"error\": 53327, \"vendorCode\": 13 }");

        // Three executions are the first read plus two repetitions; after the read still fails,
        // both blocks are listed as outdated.
        assertEquals(3, host.getExecutions("DiagnServi_ReadDataByIdentVWLogicSoftwBlockVersi").size());
        assertEquals("DB_01DATA", host.getOutput("OPA_OutdaDataBlock[0].Param_DataBlockSHORTNAME"));
        assertEquals("DB_02DATA", host.getOutput("OPA_OutdaDataBlock[1].Param_DataBlockSHORTNAME"));
    }
}
