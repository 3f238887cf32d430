/*
 * Runs the standard coding write job and checks the order of its effects. It writes the date and
 * the serial number through ECU-identification writes, then writes the coding value, then resets
 * the ECU. The second test refuses the coding write and expects no reset and an ignition-status
 * error.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_StandECUCodinWrite;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

public class MCD3_StandECUCodinWriteTest
{
    private static final String ECU = "jalsazo/MCD3_StandECUCodinWrite.json";

    @Test
    public void dateSerialNumberAndCodingValueAreWrittenThenTheEcuIsReset() throws IOException
    {
        // Today's date is taken before the run so it can be compared with the date the job writes.
        Calendar today = Calendar.getInstance();
        Host host = EcuRun.run(ECU, MCD3_StandECUCodinWrite.class);

        Map<String, String> date = host.getExecutions("DiagnServi_WriteDataByIdentECUIdent").get(0).getRequest();
        // Only the last two digits of the year are written; for example, 2024 gives 24.
        assertEquals(String.valueOf(today.get(Calendar.YEAR) % 100), date.get("Param_DataRecor.TABROW_ProgrDate.Param_Date.Param_Year"));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), date.get("Param_DataRecor.TABROW_ProgrDate.Param_Date.Param_Day"));
        // The second ECU-identification write carries the repair-shop code or tester serial
        // number.
        Map<String, String> serial = host.getExecutions("DiagnServi_WriteDataByIdentECUIdent").get(1).getRequest();
        assertEquals("828", serial.get("Param_DataRecor.TABROW_RepaiShopCodeOrTesteSeriaNumbe.Param_ImporNumbe"));
        assertEquals("0A 0B 0C", host.getExecutions("DiagnServi_WriteDataByIdentVariaCodin").get(0).getRequest().get("Param_DataRecor.TABROW_VWCodinValue.Param_RawData"));
        assertEquals(1, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void codingRefusedForConditionsNotCorrectSkipsTheReset() throws IOException
    {
        // The positive answer to the coding write is replaced by nrc 34.
        Host host = EcuRun.run(ECU, MCD3_StandECUCodinWrite.class, "{ \"response\": \"Resp_WriteDataByIdentVariaCodin\" }", "{ \"nrc\": 34 }");

        assertEquals(0, host.getExecutions("DiagnServi_ECUResetKeyOffOnReset").size());
        assertEquals("INCORRECT_IGNITION_STATUS", host.getOutput("OPA_JobStatuCode"));
    }
}
