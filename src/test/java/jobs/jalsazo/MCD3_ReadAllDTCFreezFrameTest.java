/*
 * Runs the freeze-frame DTC job and its variant jobs on one ECU description that holds two DTCs.
 * The tests check the DTC list, the environment and snapshot records copied into each DTC, and how
 * an extended-data failure turns into the job status. The filter variants are run with both DTCs
 * given the same display code, and each is expected to report a single entry. The standard
 * variants must request the standard record number, and the plain DTC jobs must send no
 * extended-data request at all.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ReadAllDTCFreezFrame;
import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ReadAllDTCFreezFrameFilte;
import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ReadAllStandDTCFreezFrame;
import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ReadAllStandDTCFreezFrameFilte;
import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ReadDTCJob;
import com.jalsazo.audi.b8.jobs.mcd201.MCD3_ReadDTCJobFilte;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/**
 * MCD3_ReadAllDTCFreezFrame and its subclass jobs on one ECU file with two DTCs.
 */
public class MCD3_ReadAllDTCFreezFrameTest
{
    /**
     * Every test starts from this description and edits it through the trailing string pairs
     * passed to EcuRun.run.
     */
    private static final String ECU = "jalsazo/MCD3_ReadAllDTCFreezFrame.json";

    /**
     * Prefix of the per-DTC output array; the index is the position of the DTC in the job's
     * result.
     */
    private static final String DTC = "OPA_JobResul.Param_EOPFDTCInforParam";

    /**
     * The extended-data service is the one that the DTC-only jobs must never call and whose
     * request the standard jobs fill with the standard record number.
     */
    private static final String EXTENDED = "DiagnServi_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe";

    /** Both DTCs get the display code P012300. */
    private static final String[] SAME_DISPLAY_CODE = { "\"display\": \"U014000\"", "\"display\": \"P012300\"" };

    @Test
    public void dtcsWithStatusTextAndExtendedDataRecords() throws IOException
    {
        // In the unedited description the first DTC is P012300 with two environment records
        // (mileage 12345 and priority 2), and the second is U014000 with status 9 and one record.
        Host host = EcuRun.run(ECU, MCD3_ReadAllDTCFreezFrame.class);

        assertEquals("2", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
        assertEquals("P012300", host.getOutput(DTC + "[0].Param_DisplTroubCode"));
        assertEquals("12", host.getOutput(DTC + "[0].Param_StatuOfDTC"));
        assertEquals("Throttle position sensor", host.getOutput(DTC + "[0].Param_DTCText"));
        assertEquals("TI_DTC_012300", host.getOutput(DTC + "[0].Param_DTCTextTI"));
        assertEquals("12345", host.getOutput(DTC + "[0].Param_EnvDatas[0].Param_EnvData.Case_Milea.Param_Milea"));
        assertEquals("2", host.getOutput(DTC + "[0].Param_EnvDatas[1].Param_EnvData.Case_Prior.Param_Prior"));
        assertEquals("U014000", host.getOutput(DTC + "[1].Param_DisplTroubCode"));
        assertEquals("9", host.getOutput(DTC + "[1].Param_StatuOfDTC"));
        assertEquals("1", host.getOutput(DTC + "[1].Param_Activ"));
        assertEquals("1", host.getOutput(DTC + "[1].Param_EnvDatasCount"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void withoutStatusMaskInputEachOfTheEightBitsIsRequested() throws IOException
    {
        // Deleting the IPA_DTCStatuMask input makes the job send one status-mask request per
        // status bit, which gives eight requests; it still finds both DTCs.
        Host host = EcuRun.run(ECU, MCD3_ReadAllDTCFreezFrame.class, "\"IPA_DTCStatuMask\": { \"Param_DTCStatuPendiDTC\": \"on\", \"Param_DTCStatuConfiDTC\": \"on\" }, ", "");

        assertEquals(8, host.getExecutions("DiagnServi_ReadDTCInforReporDTCByStatuMask").size());
        assertEquals("2", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void snapshotRecordsAreCopiedIntoTheirDtc() throws IOException
    {
        // With snapshot reading switched on, the first DTC receives one snapshot record carrying
        // mileage 12340, and the second gets an explicit count of 0.
        Host host = EcuRun.run(ECU, MCD3_ReadAllDTCFreezFrame.class, "\"IPA_ReadDTCSnapsInfor\": \"false\"", "\"IPA_ReadDTCSnapsInfor\": \"true\"");

        assertEquals("1", host.getOutput(DTC + "[0].Param_DTCSnapsRecorCount"));
        assertEquals("12340", host.getOutput(DTC + "[0].Param_DTCSnapsRecorNumbeAndDTCSnapsRecor[0].Param_DTCSnapsRecor.Param_Milea"));
        assertEquals("0", host.getOutput(DTC + "[1].Param_DTCSnapsRecorCount"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseToExtendedDataKeepsTheDtc() throws IOException
    {
        // A negative answer (nrc 49) is placed before the existing extended-data answers, so only
        // the first DTC's read is refused. That DTC stays in the list with no environment records,
        // and the status becomes ERROR_READ_EXTENDED.
        Host host = EcuRun.run(ECU, MCD3_ReadAllDTCFreezFrame.class, "\"answers\": [\n        { \"response\": \"Resp_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe\"",
                "\"answers\": [ { \"nrc\": 49 },\n        { \"response\": \"Resp_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe\"");

        assertEquals("2", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
        assertEquals("0", host.getOutput(DTC + "[0].Param_EnvDatasCount"));
        assertEquals("ERROR_READ_EXTENDED", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void successfulSnapshotReadKeepsTheExtendedDataError() throws IOException
    {
        // The same refusal with snapshots enabled: the later successful snapshot read adds its
        // record but does not overwrite the extended-data error status.
        Host host = EcuRun.run(ECU, MCD3_ReadAllDTCFreezFrame.class, "\"answers\": [\n        { \"response\": \"Resp_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe\"",
                "\"answers\": [ { \"nrc\": 49 },\n        { \"response\": \"Resp_ReadDTCInforReporDTCExtenDataRecorByDTCNumbe\"",
                "\"IPA_ReadDTCSnapsInfor\": \"false\"", "\"IPA_ReadDTCSnapsInfor\": \"true\"");

        assertEquals("1", host.getOutput(DTC + "[0].Param_DTCSnapsRecorCount"));
        assertEquals("ERROR_READ_EXTENDED", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void filterReportsEachDisplayCodeOnce() throws IOException
    {
        // Both DTCs now show P012300, so the filter job reports one DTC; that entry reports two
        // environment records.
        Host host = EcuRun.run(ECU, MCD3_ReadAllDTCFreezFrameFilte.class, SAME_DISPLAY_CODE);

        assertEquals("1", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
        assertEquals("2", host.getOutput(DTC + "[0].Param_EnvDatasCount"));
    }

    @Test
    public void standardJobReadsTheStandardFreezeFrames() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_ReadAllStandDTCFreezFrame.class);

        // The standard variant fills the record number of the extended-data request with the
        // standard freeze-frame selection instead of the job's default.
        assertEquals("All Standard Freeze Frame And Standard DTC Information", host.getExecutions(EXTENDED).get(0).getRequest().get("Param_DTCExtenDataRecorNumbe"));
        assertEquals("2", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
    }

    @Test
    public void standardFilterJobReportsEachDisplayCodeOnce() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_ReadAllStandDTCFreezFrameFilte.class, SAME_DISPLAY_CODE);

        assertEquals("All Standard Freeze Frame And Standard DTC Information", host.getExecutions(EXTENDED).get(0).getRequest().get("Param_DTCExtenDataRecorNumbe"));
        assertEquals("1", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
    }

    @Test
    public void dtcJobReadsNoExtendedData() throws IOException
    {
        // The DTC-only job never sends an extended-data request, but it still reports both DTCs
        // and their status bytes.
        Host host = EcuRun.run(ECU, MCD3_ReadDTCJob.class);

        assertEquals(0, host.getExecutions(EXTENDED).size());
        assertEquals("2", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
        assertEquals("9", host.getOutput(DTC + "[1].Param_StatuOfDTC"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void dtcFilterJobReportsEachDisplayCodeOnce() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_ReadDTCJobFilte.class, SAME_DISPLAY_CODE);

        assertEquals(0, host.getExecutions(EXTENDED).size());
        assertEquals("1", host.getOutput("OPA_JobResul.Param_NumbeOfDTCs"));
    }
}
