/*
 * Runs the subsystem coding read, which reads one coding value per subsystem. It checks the
 * per-subsystem result rows and the count of subsystems that were identified. The second test
 * refuses one subsystem's read and expects the other row to be unaffected.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_SubsyCodinRead;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

public class MCD3_SubsyCodinReadTest
{
    private static final String ECU = "jalsazo/MCD3_SubsyCodinRead.json";

    @Test
    public void codingValuesOfBothSubsystemsAreRead() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_SubsyCodinRead.class);

        assertEquals("Window_Lifter", host.getOutput("OPA_JobResul[0].Param_SlaveSysteName"));
        assertEquals("11 22", host.getOutput("OPA_JobResul[0].Param_VWSlaveCodinValue"));
        assertEquals("2", host.getOutput("OPA_JobResul[1].Param_SlaveID"));
        assertEquals("33 44 55", host.getOutput("OPA_JobResul[1].Param_VWSlaveCodinValue"));
        assertEquals("2", host.getOutput("OPA_NumbeOfIdentSubsy"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseOfOneSubsystemMarksTheResult() throws IOException
    {
        // The second subsystem's answer (bytes 51, 68, 85, which are hex 33 44 55) is replaced by
        // nrc 49.
        Host host = EcuRun.run(ECU, MCD3_SubsyCodinRead.class, "{ \"response\": \"Resp_ReadDataByIdentVWSlaveCodinValue\", \"params\": { \"Param_DataRecor\": { \"Param_VWSlaveCodinValue\": [51, 68, 85] } } }", "{ \"nrc\": 49 }");

        assertEquals("11 22", host.getOutput("OPA_JobResul[0].Param_VWSlaveCodinValue"));
        // The refused subsystem keeps its row with the single byte 00, but it is left out of the
        // identified count, which drops to 1.
        assertEquals("00", host.getOutput("OPA_JobResul[1].Param_VWSlaveCodinValue"));
        assertEquals("1", host.getOutput("OPA_NumbeOfIdentSubsy"));
        assertEquals("ERROR_SLAVE_RESPONSE", host.getOutput("OPA_JobStatuCode"));
    }
}
