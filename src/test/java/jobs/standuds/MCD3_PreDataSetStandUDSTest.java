/*
 * Runs the pre data set job, which takes the data sets for a diagnostic address from an XML file,
 * logs in and starts the data set routine once. It then runs SinglJob_DataSet for each set,
 * followed by SinglJob_PostDataSet. The tests check the order and values of these steps and a
 * single final result. OPA_Resul carries one code per failure: 111 for no data, 121 for a refused
 * or unanswered login, 123 for a failing data set and 1 for a missing XML file.
 */
package jobs.standuds;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * MCD3_PreDataSetStandUDS on src/test/resources/standuds/MCD3_PreDataSetStandUDS.json and its XML file;
 * SinglJob_DataSet and SinglJob_PostDataSet run through MCD3_DataSetStandUDS and MCD3_PostDataSetStandUDS.
 */
public class MCD3_PreDataSetStandUDSTest
{
    private static final String ECU = "standuds/MCD3_PreDataSetStandUDS.json";

    /**
     * Lists each SinglJob_DataSet call as start address, colon and data, so order and content are
     * checked together.
     */
    private static String dataSets(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions("SinglJob_DataSet"))
        {
            sb.append(e.getRequest().get("IPA_StartAddre")).append(':').append(e.getRequest().get("IPA_Data")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void theTwoDataSetsOfTheAddressAreWrittenAfterOnePreDataSetSequence() throws IOException
    {
        Host host = EcuRun.run(ECU);

        // The key sent to the send-key service must be exactly this value.
        assertEquals("24199", host.getExecutions("DiagnServi_SecurAccesSendKeyLogin").get(0).getRequest().get("Param_SecurAccesKey"));
        assertEquals(1, host.getExecutions("DiagnServi_RoutiContrStartRoutiDataSet").size());
        // The address has two sets, each with its own start address, and both are written after
        // the single routine start.
        assertEquals("00 01 A0 00:01 02 03 04 05;00 01 B0 00:0A 0B 0C;", dataSets(host));
        assertEquals("00 00 0A BC", host.getExecutions("SinglJob_PostDataSet").get(0).getRequest().get("IPA_Refer"));
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());
        assertEquals("0", host.getOutput("OPA_Resul"));
        // There is one final result even on success.
        assertEquals(1, host.getFinalResultCount());
    }

    @Test
    public void anEmptyDataSetIsSkipped() throws IOException
    {
        // Copies the XML with the second set's data emptied into a temporary file, and the run
        // below points the job at that copy.
        String xml = EcuRun.text(new File(EcuRun.DIR + "standuds/MCD3_PreDataSetStandUDS.xml"), ">0A0B0C<", "><");
        File file = File.createTempFile("datasets", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        Host host = EcuRun.run(ECU, EcuRun.DIR + "standuds/MCD3_PreDataSetStandUDS.xml", file.getAbsolutePath());

        assertEquals("00 01 A0 00:01 02 03 04 05;", dataSets(host));
        assertEquals("0", host.getOutput("OPA_Resul"));
    }

    @Test
    public void errorsAreReportedOnceWithTheirCode() throws IOException
    {
        // no data set for diagnostic address 0x99: ERROR_DATABASE_NO_DATA, nothing sent to the ECU
        Host host = EcuRun.run(ECU, "\"IPA_DiagnAddre\": 26", "\"IPA_DiagnAddre\": 153");
        // Address 153 (0x99) has no data set in the XML file, so no request reaches the ECU at
        // all.
        assertEquals(0, host.getExecutions().size());
        assertEquals("111", host.getOutput("OPA_Resul"));

        // the key is rejected: ERROR_PROGRAMMING_STEP_1 before any write
        host = EcuRun.run(ECU, "\"Param_SecurAccesKey\": 0 }, \"answers\": {}", "\"Param_SecurAccesKey\": 0 }, \"answers\": { \"nrc\": 53 }");
        // The send-key answer becomes a negative response, and no identification write may follow.
        assertEquals(0, host.getExecutions("DiagnServi_WriteDataByIdentECUIdent").size());
        assertEquals("121", host.getOutput("OPA_Resul"));

        // SinglJob_DataSet reports a checksum error: ERROR_PROGRAMMING_STEP_3, no further set, no post data set
        host = EcuRun.run(ECU, "71 03 02 EF 00 FF FF", "71 03 02 EF 00 00 00");
        assertEquals(1, host.getExecutions("SinglJob_DataSet").size());
        assertEquals(0, host.getExecutions("SinglJob_PostDataSet").size());
        assertEquals("123", host.getOutput("OPA_Resul"));
        // The error is still reported through one final result only.
        assertEquals(1, host.getFinalResultCount());
    }

    @Test
    public void noResultToTheSendKeyIsReportedAsAFailedLogin() throws IOException
    {
        // the ECU has no send-key service: ERROR_PROGRAMMING_STEP_1 before any write, no post data set
        Host host = EcuRun.run(ECU, "\"DiagnServi_SecurAccesSendKeyLogin\"", "\"DiagnServi_SecurAccesSendKeyLoginUnused\"");

        // Renaming the service leaves the ECU without DiagnServi_SecurAccesSendKeyLogin, so the
        // login gets no result and counts as failed.
        assertEquals(0, host.getExecutions("DiagnServi_WriteDataByIdentECUIdent").size());
        assertEquals(0, host.getExecutions("SinglJob_PostDataSet").size());
        assertEquals("121", host.getOutput("OPA_Resul"));
    }

    @Test
    public void aMissingXmlFileIsReportedWithCode1() throws IOException
    {
        // The XML path in the ECU file now names a file that does not exist.
        Host host = EcuRun.run(ECU, "standuds/MCD3_PreDataSetStandUDS.xml", "standuds/missing.xml");

        assertEquals(0, host.getExecutions().size());
        assertEquals("1", host.getOutput("OPA_Resul"));
        assertEquals(1, host.getFinalResultCount());
    }
}
