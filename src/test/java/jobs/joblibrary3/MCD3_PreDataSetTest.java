/*
 * Runs the pre data set job, which selects data sets from the XMLMSG by diagnostic address. It
 * logs in, writes the fingerprint, downloads each data set and then runs the post data set job.
 * Communication is always started again at the end. The tests check the requests passed to each
 * sub-job, the run date in the fingerprint, the address selection, and how a missing DIAG-COMM or
 * a failing sub-job ends the download.
 */
package jobs.joblibrary3;

import static jobs.EcuRun.run;
import static org.junit.Assert.assertEquals;

import com.evrirel.mcd.joblibrary2.util.DateTime;

import dserver.Host;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

/**
 * MCD3_PreDataSet (joblibrary3) through the stand-in D-server on joblibrary3/MCD3_PreDataSet.json with
 * the XMLMSG joblibrary3/xmlmsg_gen1.xml (two generation 1 data sets for 0x01, one for 0x17).
 * OPA_Resul is the job status (0 NO_ERROR, 2 ERROR, 13 SECURITY_ACCESS_FAILED, 111 no data,
 * 113 ambiguous diagnostic address).
 */
public class MCD3_PreDataSetTest
{
    private static final String ECU_FILE = "joblibrary3/MCD3_PreDataSet.json";

    /**
     * Returns the request of the pCall-th execution of the named DIAG-COMM, counted in call order.
     */
    private static Map<String, String> request(Host pHost, String pDiagComm, int pCall)
    {
        return pHost.getExecutions(pDiagComm).get(pCall).getRequest();
    }

    @Test
    public void downloadsBothDataSetsThenRunsThePostDataSet() throws IOException
    {
        Host host = run(ECU_FILE);

        assertEquals("0", host.getOutput("OPA_Resul"));
        // the LOGIN of the XMLMSG replaces IPA_Login
        assertEquals("20103", request(host, "SinglJob_SecurAcces", 0).get("IPA_SecurCode"));
        assertEquals(2, host.getExecutions("SinglJob_DataSet").size());
        assertEquals("01 02 03 04", request(host, "SinglJob_DataSet", 0).get("IPA_Data"));
        // Each data set is downloaded with its own 4-byte start address; the second one is 3 bytes
        // long.
        assertEquals("00 00 30 00", request(host, "SinglJob_DataSet", 0).get("IPA_StartAddre"));
        assertEquals("3", request(host, "SinglJob_DataSet", 1).get("IPA_Lengt"));
        assertEquals("00 00 31 00", request(host, "SinglJob_DataSet", 1).get("IPA_StartAddre"));
        // PR_IDX 1234AB is zero padded to the 6 bytes of the ODX parameter, the ZDC name to 11 characters
        Map<String, String> post = request(host, "SinglJob_PostDataSet", 0);
        assertEquals("00 00 00 12 34 AB", post.get("IPA_Refer"));
        assertEquals("V03935100  ", post.get("IPA_ZDCIdent"));
        // EOL configuration fields from the XMLMSG are passed on as structured input to the post
        // data set job.
        assertEquals("906", post.get("IPA_VWEOLConfi.Param_SoftwTypeCode"));
        // MCD3_PostDataSet wrote them
        assertEquals("00 00 00 12 34 AB", request(host, "DiagnServi_WriteDataByIdentECUIdent", 2)
                .get("Param_DataRecor.TABROW_VehicEquipCodeAndPRNumbeCombi.Param_VehicEquipCodeAndPRNumbeCombi"));
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());
    }

    /** DateTime.calendar holds the time of the last DateTime call, not of the run. */
    @Test
    public void fingerprintIsDatedWithTheRun() throws IOException
    {
        // DateTime.calendar is a static field shared across tests. It is set to 31 January 2020 so
        // that a job using the stored value would be caught, and the finally block restores it.
        Calendar saved = DateTime.calendar;
        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.JANUARY, 31);
        DateTime.calendar = old;
        Calendar today = Calendar.getInstance();

        Host host;
        try
        {
            // a failing data set spares the post data set's reset wait
            host = run(ECU_FILE, "\"answers\": { \"params\": { \"OPA_Resul\": 0 } }", "\"answers\": { \"params\": { \"OPA_Resul\": 1 } }");
        }
        finally
        {
            DateTime.calendar = saved;
        }

        for (String job : new String[] {"SinglJob_WriteFinge", "SinglJob_StartCommu"})
        {
            Map<String, String> date = request(host, job, 0);
            // The month is checked with +1 because Calendar.MONTH counts from 0; for example,
            // January gives 0 and is written as 1.
            assertEquals(job, String.valueOf(today.get(Calendar.YEAR) % 100), date.get("Param_Year"));
            assertEquals(job, String.valueOf(today.get(Calendar.MONTH) + 1), date.get("Param_Month"));
            assertEquals(job, String.valueOf(today.get(Calendar.DAY_OF_MONTH)), date.get("Param_Day"));
        }
    }

    /** Without IPA_DiagnAddre the XMLMSG must hold one address; with it, data for it. */
    @Test
    public void diagnosticAddressSelectsTheDataSets() throws IOException
    {
        // Without an address the XMLMSG holds data for both 0x01 and 0x17, so the job stops with
        // status 113 before logging in.
        Host host = run(ECU_FILE, "\"IPA_DiagnAddre\": 1,", "");
        assertEquals("113", host.getOutput("OPA_Resul"));
        assertEquals(0, host.getExecutions("SinglJob_SecurAcces").size());

        // Address 25 is 0x19, which has no data sets, so the result is 111.
        host = run(ECU_FILE, "\"IPA_DiagnAddre\": 1,", "\"IPA_DiagnAddre\": 25,");
        assertEquals("111", host.getOutput("OPA_Resul"));
        assertEquals(0, host.getExecutions("SinglJob_SecurAcces").size());
    }

    /** A required DIAG-COMM missing from the database ends the job before any request. */
    @Test
    public void missingRequiredDiagCommFailsTheJob() throws IOException
    {
        // Renaming a required DIAG-COMM in the database makes the job fail with status 2 before
        // any request is sent.
        Host host = run(ECU_FILE, "\"DiagnServi_RoutiContrCheckProgrDepen\"", "\"DiagnServi_RoutiContrCheckProgrDepenX\"");
        assertEquals("2", host.getOutput("OPA_Resul"));
        assertEquals(0, host.getExecutions().size());
    }

    /** A failing sub-job ends the download; communication is started again all the same. */
    @Test
    public void failingSubJobs() throws IOException
    {
        // When the security access job reports an abort, the result is 13: no data set is
        // downloaded, but communication is still restarted.
        Host host = run(ECU_FILE, "\"answers\": { \"params\": { \"OPA_JobComplStatu\": \"Job completed successfully\" } } },\n    \"SinglJob_WriteFinge\"",
                "\"answers\": { \"params\": { \"OPA_JobComplStatu\": \"Job aborted\" } } },\n    \"SinglJob_WriteFinge\"");
        assertEquals("13", host.getOutput("OPA_Resul"));
        assertEquals(0, host.getExecutions("SinglJob_DataSet").size());
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());

        // When the first data set fails, the result is 2, the post data set job is skipped and
        // communication is restarted.
        host = run(ECU_FILE, "\"answers\": { \"params\": { \"OPA_Resul\": 0 } }", "\"answers\": { \"params\": { \"OPA_Resul\": 1 } }");
        assertEquals("2", host.getOutput("OPA_Resul"));
        assertEquals(1, host.getExecutions("SinglJob_DataSet").size());
        assertEquals(0, host.getExecutions("SinglJob_PostDataSet").size());
        assertEquals(1, host.getExecutions("SinglJob_StartCommu").size());
    }
}
