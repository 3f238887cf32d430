/*
 * Tests MCD3_ECUConfi on ecuconfi.json and ecuconfi_boot.json as copied to target/test-classes, so
 * every file the job reads or writes is resolved there. The run helpers add one last pair that
 * rewrites each src/test/resources/ path in the JSON to that absolute directory; it comes after
 * the caller's pairs, so those pairs can still name source paths. runManifest first writes an
 * edited copy of manifest.json as x_manifest.json and points the run at it. Results are read
 * through written, history and the host's outputs and executions. Some tests change static state
 * in SharedData or DateTime, which lasts beyond the test.
 */
package jobs.ecuconfi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirel.mcd.SharedData;
import com.evrirel.mcd.joblibrary2.jobs.impl.MCD3_ECUConfi;
import com.evrirel.mcd.joblibrary2.util.DateTime;

import dserver.Host;
import jobs.EcuRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * MCD3_ECUConfi through the stand-in D-server on src/test/resources/ecuconfi/ecuconfi.json: the XMLMSGs
 * of src/test/resources/parsers (generation 2: two data sets for 0x17; generation 1), the JSON config
 * manifest manifest.json, the bootloader data set of ecuconfi_boot.json, then the error paths.
 */
public class MCD3_ECUConfiTest
{
    /**
     * Quoted, so as a replacement target it matches the file's input value and not a longer path
     * that contains it.
     */
    private static final String XMLMSG = "\"src/test/resources/parsers/xmlmsg_gen2.xml\"";

    /**
     * Quoted like XMLMSG, so it can replace that value as a whole JSON string.
     */
    private static final String MANIFEST = "\"src/test/resources/ecuconfi/manifest.json\"";

    /** A job that loops (it did, on a conf rule and a PVD routine it could not build) fails instead of hanging. */
    @Rule
    public Timeout timeout = Timeout.seconds(20);

    /** Where the test resources were copied to (the job writes the manifest's XML beside it). */
    private static final String RESOURCES = new File("target/test-classes").getAbsolutePath() + File.separator;

    /** Runs the job on ecuconfi.json with the given text replacements, its files read from target/test-classes. */
    private static Host run(String... pReplacements) throws IOException
    {
        // A mutable copy. The path pair goes last, and EcuRun.text fails unless some
        // src/test/resources/ text is still present after the caller's pairs.
        List<String> replacements = new ArrayList<String>(Arrays.asList(pReplacements));
        replacements.addAll(Arrays.asList("src/test/resources/", RESOURCES));
        return EcuRun.run(new File(RESOURCES + "ecuconfi/ecuconfi.json"), MCD3_ECUConfi.class, replacements.toArray(new String[0]));
    }

    /** Runs the job on ecuconfi_boot.json with the given text replacements. */
    private static Host runBoot(String... pReplacements) throws IOException
    {
        // The same pairing as in run, applied to the bootloader file.
        List<String> replacements = new ArrayList<String>(Arrays.asList(pReplacements));
        replacements.addAll(Arrays.asList("src/test/resources/", RESOURCES));
        return EcuRun.run(new File(RESOURCES + "ecuconfi/ecuconfi_boot.json"), MCD3_ECUConfi.class, replacements.toArray(new String[0]));
    }

    /** Runs the job on a variant of manifest.json (written beside it, so its data set files are found). */
    private static Host runManifest(String pFrom, String pTo, String... pReplacements) throws IOException
    {
        // Applies the single pFrom/pTo pair, which must occur, and overwrites x_manifest.json on
        // every call, so each test's variant replaces the previous one.
        Files.write(new File(RESOURCES + "ecuconfi/x_manifest.json").toPath(), EcuRun.text(new File(RESOURCES + "ecuconfi/manifest.json"), pFrom, pTo).getBytes(StandardCharsets.UTF_8));
        // These two leading pairs point the file's XML message input at the variant. The caller's
        // pairs follow, and run's final pair then turns this source path into the copied one.
        List<String> replacements = new ArrayList<String>(Arrays.asList(XMLMSG, "\"src/test/resources/ecuconfi/x_manifest.json\""));
        replacements.addAll(Arrays.asList(pReplacements));
        return run(replacements.toArray(new String[0]));
    }

    /** The generic WriteDataByIdentifier requests: "DID=data". */
    private static List<String> written(Host pHost)
    {
        List<String> written = new ArrayList<String>();
        for (Host.Execution e : pHost.getExecutions("DiagnServi_WriteDataByIdentGenerServi"))
        {
            // DID and record as the request map holds them, for example "6656=01 02".
            written.add(e.getRequest().get("Param_RecorDataIdent") + "=" + e.getRequest().get("Param_DataRecor"));
        }
        return written;
    }

    /** The status codes of OPA_JobStatuExtenHisto, separated by blanks. */
    private static String history(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        // Walks the indices from 0 until an output is null, so only a gap-free prefix of the
        // history is read. Each code is followed by a blank: codes A and B give "A B ".
        for (int i = 0; pHost.getOutput("OPA_JobStatuExtenHisto[" + i + "].Param_Statu") != null; i++)
        {
            sb.append(pHost.getOutput("OPA_JobStatuExtenHisto[" + i + "].Param_Statu")).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void xmlMsgWritesTheTwoDataSetsOfTheTargetEcu() throws IOException
    {
        // The unedited file, so the input is the generation 2 message.
        Host host = run();

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        // Both data sets go out in order, and only as generic writes.
        assertEquals(Arrays.asList("6656=01 02", "6657=03 04 05"), written(host));
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());
    }

    /** The data sets written, MCD3_PostDataSet writes the ZDC ident and the PR index (PR_IDX "ABC", 2 bytes long in the ECU). */
    @Test
    public void generationOneDataSetsAreFollowedByThePostDataSet() throws IOException
    {
        String record = "Param_DataRecor.TABROW_";
        // Switches the input to the generation 1 message.
        Host host = run("parsers/xmlmsg_gen2.xml", "parsers/xmlmsg_gen1.xml");

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        // Generation 1 data sets run through the data set job, once per data set.
        assertEquals(2, host.getExecutions("SinglJob_DataSet").size());
        List<Host.Execution> writes = host.getExecutions("DiagnServi_WriteDataByIdentECUIdent");
        // Indices 2 and 4 pick writes in recorded order. The ident is padded to 11 characters, and
        // the index "ABC" has three hex digits, so it becomes "0ABC" to fill two bytes, shown as
        // "0A BC".
        assertEquals("V03935271  ", writes.get(2).getRequest().get(record + "VWDataSetNumbeOrECUDataContaNumbe.Param_VWDataSetNumbeOrECUDataContaNumbe"));
        assertEquals("0A BC", writes.get(4).getRequest().get(record + "VehicEquipCodeAndPRNumbeCombi.Param_VehicEquipCodeAndPRNumbeCombi"));
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());
    }

    /**
     * The data block asks for an external signature: the job reads it from DB_017_7101_ABC_ABCD_01_42.sig and
     * hands it on; the flash job writes F15A, downloads the block and, as asked, does not reset.
     */
    @Test
    public void bootloaderDataSetIsFlashedWithItsExternalSignature() throws IOException
    {
        // Clears the static FDS so the assertion below reads only what this run stored.
        SharedData.setFDS(null);
        Host host = runBoot();

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        // The signature stored under project 42, its session, type "S" and block DB_A must hold
        // the bytes 1 and 2.
        assertArrayEquals(new byte[] {1, 2}, SharedData.getFDS().getFdsProjectById(42)
            .getFdsSignaturesBySessionDescShortNameAndType("SESD_017_7101_ABC_ABCD_01", "S").getFdsSignatureByDataBlockShortName("DB_A").getFwSignature());
        assertEquals("61786", host.getExecutions("DiagnServi_WriteDataByIdentGenerServi").get(0).getRequest().get("Param_RecorDataIdent"));
        assertEquals("11 22 33 44", host.getExecutions("DiagnServi_TransData").get(0).getRequest().get("Param_TransRequeParamRecor"));
        // No hard reset is sent.
        assertEquals(0, host.getExecutions("DiagnServi_ECUResetHardReset").size());
    }

    /** Without IPA_IVDCheck / IPA_ConfiCheck: their defaults run the configuration check. */
    @Test
    public void manifestWritesItsItemsInOrderAndReportsTheMismatchOfTheReadBack() throws IOException
    {
        // Replaces the XML message input with the manifest path.
        Host host = run(XMLMSG, MANIFEST);

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        // The manifest's two items follow the two data set writes, in order.
        assertEquals(Arrays.asList("6656=01 02", "6657=03 04 05", "61856=01 02", "61857=03"), written(host));
        assertEquals("61856", host.getOutput("OPA_SucceWrittDataIdent[0].Param_DataIdent"));
        assertEquals("61857", host.getOutput("OPA_SucceWrittDataIdent[1].Param_DataIdent"));
        // Only 61857 differs, with 03 expected and 04 read back; the null at index 1 shows there
        // is no second mismatch.
        assertEquals("61857", host.getOutput("OPA_MismaDataIdent[0].Param_DataIdent"));
        assertEquals("03", host.getOutput("OPA_MismaDataIdent[0].Param_ExpecValue"));
        assertEquals("04", host.getOutput("OPA_MismaDataIdent[0].Param_ReadValue"));
        assertEquals(null, host.getOutput("OPA_MismaDataIdent[1].Param_DataIdent"));
        // the data sets' versions, names and states match what the ECU reports: no E2 code 2323xx
        assertEquals("231302 ", history(host).replaceAll("[01]\\d{5} ", ""));
    }

    /** DateTime.calendar holds the time of the last DateTime call, not of the run. */
    @Test
    public void fingerprintAndStartCommunicationAreDatedWithTheRun() throws IOException
    {
        // DateTime.calendar is static. An old calendar is installed so that a stale date would
        // show up, and finally restores the saved value even if the run throws.
        Calendar saved = DateTime.calendar;
        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.JANUARY, 31);
        DateTime.calendar = old;
        Calendar today = Calendar.getInstance();
        Host host;
        try
        {
            host = run();
        }
        finally
        {
            DateTime.calendar = saved;
        }

        for (String job : new String[] { "SinglJob_WriteFinge", "SinglJob_StartCommu" })
        {
            Map<String, String> date = host.getExecutions(job).get(0).getRequest();
            // The year is compared as two digits and the month as one-based: month index 0 gives
            // 1. The job name serves as the assertion message.
            assertEquals(job, (today.get(Calendar.YEAR) % 100) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.DAY_OF_MONTH),
                         date.get("Param_Year") + "." + date.get("Param_Month") + "." + date.get("Param_Day"));
        }
    }

    @Test
    public void diagnosticAddressWithoutDataEndsTheJobBeforeAnyRequest() throws IOException
    {
        // An address with no data in the message ends the job before any execution.
        Host host = run("\"IPA_DiagnAddre\": 23", "\"IPA_DiagnAddre\": 24");

        assertEquals("ERROR_DATABASE_NO_DATA", host.getOutput("OPA_JobStatu"));
        assertEquals(0, host.getExecutions().size());
    }

    // ---- error paths and modes ----

    /** The ECU reports FDS project 43: there is no DB_017_7101_ABC_ABCD_01_43.sig. */
    @Test
    public void missingSignatureFileEndsTheJobBeforeProgramming() throws IOException
    {
        // Changing the project bytes the ECU reports from 42 to 43 makes the signature file lookup
        // fail; only one execution happens before that.
        Host host = runBoot("[0, 0, 0, 42]", "[0, 0, 0, 43]");

        assertEquals("ERROR", host.getOutput("OPA_JobStatu"));
        assertEquals(1, host.getExecutions().size());
    }

    @Test
    public void missingRequiredDiagCommFailsThePreparation() throws IOException
    {
        // The colon limits the target to the DIAG-COMM's key in the file, not other mentions of
        // its name.
        Host host = run("\"DiagnServi_ContrDTCSetti\":", "\"DiagnServi_ContrDTCSettiX\":");

        assertEquals("ERROR", host.getOutput("OPA_JobStatu"));
        assertEquals(0, host.getExecutions().size());
    }

    @Test
    public void standAloneModeUnlocksAndWritesTheFingerprintOnly() throws IOException
    {
        // Replacing the XML message input with "empty" gives one security access and one
        // fingerprint write, and no data set writes.
        Host host = run(XMLMSG, "\"empty\"");

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        assertEquals(1, host.getExecutions("SinglJob_SecurAcces").size());
        assertEquals(1, host.getExecutions("SinglJob_WriteFinge").size());
        assertEquals(0, written(host).size());
    }

    @Test
    public void undeterminableLengthOfThePrIndexEndsTheJob() throws IOException
    {
        // generation 1 data set for 0x4076 without PR_IDX; the ECU does not report the length
        Host host = run("parsers/xmlmsg_gen2.xml", "parsers/xmlmsg_gen1.xml", "\"IPA_DiagnAddre\": 23", "\"IPA_DiagnAddre\": 16502",
                        "\"answers\": [ { \"params\": { \"Param_RecorDataIdent\": 61856, \"Param_DataRecor\": [1, 2] } }", "\"answers\": [ { \"nrc\": 49 }");

        // The first read is answered negatively, so the length cannot be found and the job ends
        // after that single execution.
        assertEquals("ERROR_LENGTH_OF_VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION_INDETERMINABLE", host.getOutput("OPA_JobStatu"));
        assertEquals(1, host.getExecutions().size());
    }

    @Test
    public void readOnlyModeReadsTheDataSetsWithoutWritingOrResetting() throws IOException
    {
        // Adds IPA_ReadOnlyMode as TRUE right after the manifest input.
        Host host = run(XMLMSG, MANIFEST + ", \"IPA_ReadOnlyMode\": \"TRUE\"");

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        assertEquals(0, written(host).size());
        assertEquals(0, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        // The two data sets are read back, with no writes and no reset.
        assertEquals(2, host.getExecutions("DiagnServi_ReadDataByIdentECUIdent").size());
    }

    @Test
    public void failedIvdRoutineFailsTheJobAndTheSequenceGoesOn() throws IOException
    {
        // Marks the manifest item for an IVD check with a configuration target and sets
        // IPA_IVDCheck to post. The failing routine shows up in the history, and the sequence
        // still reaches StartCommu.
        Host host = runManifest("\"reset\":\"true\",", "\"reset\":\"true\",\"ivd\":\"true\",\"ivdConfTarget\":\"AABB\",",
                                "\"IPA_DiagnAddre\": 23,", "\"IPA_DiagnAddre\": 23, \"IPA_IVDCheck\": \"post\",");

        assertEquals("ERROR", host.getOutput("OPA_JobStatu"));
        assertTrue(history(host), history(host).contains("230306"));
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());
    }

    @Test
    public void misconfiguredPvdRoutineFailsTheJob() throws IOException
    {
        // Adds a token configuration file to the manifest item and gives the PVD routine an empty
        // Param_RoutiIdent. The job fails before any generic write.
        Host host = runManifest("\"datasetVersion\":\"0001\"", "\"datasetVersion\":\"0001\",\"sfdTokenCfgFile\":\"0102\"",
                                "\"DiagnServi_RoutiContrProteOfVehicDiagn\": {}", "\"DiagnServi_RoutiContrProteOfVehicDiagn\": { \"request\": { \"Param_RoutiIdent\": \"\" } }");

        assertEquals("ERROR", host.getOutput("OPA_JobStatu"));
        assertEquals(0, written(host).size());
    }

    @Test
    public void demandOrientedCodingWritesTheDataSetsWhenTheEcuReportsNone() throws IOException
    {
        // the ECU's result for both pre-sequence reads carries only an error that the job tolerates
        Host host = runManifest("\"reset\":\"true\",", "\"reset\":\"true\",\"demandOrientedCoding\":\"true\",",
                                "\"answers\": [\n        { \"params\": { \"Param_RecorDataIdent\": \"VW_Appli",
                                "\"answers\": [ { \"noResponse\": true, \"error\": 49152 }, { \"noResponse\": true, \"error\": 49152 },\n        { \"params\": { \"Param_RecorDataIdent\": \"VW_Appli");

        assertEquals("NO_ERROR", host.getOutput("OPA_JobStatu"));
        // The same four writes as in the run without demand-oriented coding.
        assertEquals(Arrays.asList("6656=01 02", "6657=03 04 05", "61856=01 02", "61857=03"), written(host));
    }
}
