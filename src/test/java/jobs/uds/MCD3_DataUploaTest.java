/*
 * Runs the data upload job into a JUnit temporary folder and checks the written file, the number
 * of TransferData requests and OPA_JobStatu. run() redirects the destination path to that folder,
 * and files() lists what ended up there. This lets tests show that a failed upload leaves no file
 * behind, not even a partial one.
 */
package jobs.uds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MCD3_DataUploa through the stand-in D-server: data block 1 comes in four TransferData blocks, its CRC32 at the end. */
public class MCD3_DataUploaTest
{
    /**
     * The name the job must give the uploaded block inside the destination folder.
     */
    private static final String NAME = "DU_0001_0001_WVWZZZ1KZAW000001_0001_Calib.bin";

    /**
     * The exact bytes the file must hold after a successful upload, compared byte for byte.
     */
    private static final byte[] UPLOAD = { 'D', 'A', 'T', 'A', '-', 'U', 'P', 'L', 'O', 'A', 'D', '-', 'T', 'E', 'S', 'T', '!', '!',
                                           0x3D, (byte) 0xB6, (byte) 0xDE, 0x48 };

    /**
     * The response to the fourth TransferData; tests swap it, or its last bytes, to break the
     * upload.
     */
    private static final String LAST_BLOCK = "{ \"params\": { \"Param_BlockSequeCount\": 4, \"Param_TransRespoParamRecor\": "
                                             + "{ \"$type\": \"A_BYTEFIELD\", \"$value\": \"B6 DE 48\" } }, \"pdu\": \"76 04 B6 DE 48\" }";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host run(String... pReplacements) throws IOException
    {
        // Two slots are added after the caller's replacements, so the destination path pair is
        // always applied as well.
        String[] replacements = Arrays.copyOf(pReplacements, pReplacements.length + 2);
        replacements[pReplacements.length] = "\"IPA_DestiPath\": \"target\"";
        // Backslashes become slashes because the path is written into a JSON string, where a
        // backslash would start an escape.
        replacements[pReplacements.length + 1] = "\"IPA_DestiPath\": \"" + folder.getRoot().getPath().replace('\\', '/') + "\"";
        return EcuRun.run("uds/MCD3_DataUploa.json", replacements);
    }

    private String[] files()
    {
        String[] files = folder.getRoot().list();
        // File.list returns names in no defined order, so the array is sorted before comparing.
        Arrays.sort(files);
        return files;
    }

    @Test
    public void uploadsTheBlockIntoItsFile() throws IOException
    {
        Host host = run();

        assertEquals("0", host.getOutput("OPA_JobStatu"));
        assertEquals("Data uploaded successfully", host.getOutput("OPA_JobMessa[0].Param_Messa.Case_Stati.Param_Messa"));
        assertEquals(4, host.getExecutions("DiagnServi_TransData").size());
        assertArrayEquals(new String[] { NAME }, files());
        assertArrayEquals(UPLOAD, Files.readAllBytes(new File(folder.getRoot(), NAME).toPath()));
    }

    @Test
    public void wrongCrcLeavesNoFile() throws IOException
    {
        Host host = run("\"B6 DE 48\"", "\"B6 DE 49\"");

        // Changing one byte of the last block makes the check at the end fail. Status 9 follows,
        // and no file, not even the partial one, is left.
        assertEquals("9", host.getOutput("OPA_JobStatu")); // CHECKSUM_ERROR
        assertEquals(0, files().length);
    }

    @Test
    public void oldPartialFileIsOverwritten() throws IOException
    {
        // A leftover .partial file with other content must not leak into the result, so the final
        // file still holds exactly UPLOAD.
        Files.write(new File(folder.getRoot(), NAME + ".partial").toPath(), "OLD".getBytes(StandardCharsets.US_ASCII));

        Host host = run();

        assertEquals("0", host.getOutput("OPA_JobStatu"));
        assertArrayEquals(UPLOAD, Files.readAllBytes(new File(folder.getRoot(), NAME).toPath()));
    }

    @Test
    public void missingDiagCommStopsTheJobBeforeAnyRequest() throws IOException
    {
        // Removing the DTC setting service entry must fail the job with status 2 before its first
        // identification read.
        Host host = run("\"DiagnServi_ContrDTCSetti\": {},", "");

        assertEquals("2", host.getOutput("OPA_JobStatu")); // ERROR
        assertEquals(0, host.getExecutions("DiagnServi_ReadDataByIdentECUIdent").size());
    }

    @Test(timeout = 10000)
    public void missingTransferDataResponseIsResentOnce() throws IOException
    {
        // The last block gets no response, so the job sends it once more, making five TransferData
        // in all. It then reports status 3 and keeps no file, and the timeout stops the test if
        // the job hangs.
        Host host = run(LAST_BLOCK, "{ \"noResponse\": true, \"error\": 53392 }");

        assertEquals("3", host.getOutput("OPA_JobStatu")); // NO_RESPONSE_FROM_TARGET_LOCATION
        assertEquals(5, host.getExecutions("DiagnServi_TransData").size());
        assertEquals(0, files().length);
    }
}
