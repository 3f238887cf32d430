/*
 * Runs the standard coding read job, which reads the coding value, the coding date and the
 * repair-shop code or tester serial number. The tests then check the formatted outputs. Edited ECU
 * descriptions cover a serial number given as raw bytes, a refused coding-value read, and a
 * refused date read on top of it, where the first failure status must survive.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_StandECUCodinRead;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

public class MCD3_StandECUCodinReadTest
{
    private static final String ECU = "jalsazo/MCD3_StandECUCodinRead.json";

    /**
     * The structured serial-number answer from the ECU description; the second test searches for
     * this text to replace it.
     */
    private static final String SERIAL_NUMBER = "\"Param_RepaiShopCodeOrTesteSeriaNumbe\": { \"Param_VWDevicNumbe\": 149130, \"Param_ImporNumbe\": 828, \"Param_WorksNumbe\": 39612 }";

    @Test
    public void codingValueDateAndSerialNumberAreRead() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_StandECUCodinRead.class);

        // Byte values are printed as two-digit hex separated by spaces, for both the coding value
        // and the serial number.
        assertEquals("01 02 03 04", host.getOutput("OPA_JobResul.Param_VWCodinValue"));
        assertEquals("24 05 17", host.getOutput("OPA_JobResul.Param_CodinDate"));
        assertEquals("12 34 56 78 9A BC", host.getOutput("OPA_JobResul.Param_VWCodinRepaiShopCodeOrTesteSeriaNumbe.Param_RepaiShopCodeOrTesteSeriaNumbe"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void serialNumberBytesAreSplitIntoDeviceImportAndWorksNumber() throws IOException
    {
        // The six raw bytes 18, 52, 86, 120, 154, 188 are hex 12 34 56 78 9A BC. The job must
        // split them into the three numbers below.
        Host host = EcuRun.run(ECU, MCD3_StandECUCodinRead.class, SERIAL_NUMBER, "\"Param_RepaiShopCodeOrTesteSeriaNumbe\": [18, 52, 86, 120, 154, 188]");

        String prefix = "OPA_JobResul.Param_VWCodinRepaiShopCodeOrTesteSeriaNumbe.";
        assertEquals("149130", host.getOutput(prefix + "Param_VWDevicNumbe"));
        assertEquals("828", host.getOutput(prefix + "Param_ImporNumbe"));
        assertEquals("39612", host.getOutput(prefix + "Param_WorksNumbe"));
    }

    @Test
    public void negativeResponseToTheCodingValueGivesDummyValueAndError() throws IOException
    {
        // The coding-value answer becomes nrc 49, so the job outputs three zero bytes in place of
        // the ECU's four bytes. The date is still read and the status is READ_CODE_FAILED.
        Host host = EcuRun.run(ECU, MCD3_StandECUCodinRead.class, "{ \"response\": \"Resp_ReadDataByIdentVariaCodin\", \"params\": { \"Param_DataRecor\": { \"Param_VWCodinValueRAW\": { \"Param_RawData\": [1, 2, 3, 4] } } } }", "{ \"nrc\": 49 }");

        assertEquals("00 00 00", host.getOutput("OPA_JobResul.Param_VWCodinValue"));
        assertEquals("24 05 17", host.getOutput("OPA_JobResul.Param_CodinDate"));
        assertEquals("READ_CODE_FAILED", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void failedCodingDateKeepsTheFailedCodingValueRead() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_StandECUCodinRead.class, "{ \"response\": \"Resp_ReadDataByIdentVariaCodin\", \"params\": { \"Param_DataRecor\": { \"Param_VWCodinValueRAW\": { \"Param_RawData\": [1, 2, 3, 4] } } } }", "{ \"nrc\": 49 }",
                "{ \"response\": \"Resp_ReadDataByIdentECUIdent\", \"params\": { \"Param_RecorDataIdent\": 61849,", "{ \"nrc\": 49 } /*", "\"Param_Day\": 17 } } } }", "*/");

        // A failed date read gives the fallback date 00 01 01, and the status still reports the
        // coding-value failure that came first.
        assertEquals("00 01 01", host.getOutput("OPA_JobResul.Param_CodinDate"));
        assertEquals("READ_CODE_FAILED", host.getOutput("OPA_JobStatuCode"));
    }
}
