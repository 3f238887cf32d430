/*
 * Runs the subsystem identification job, which reads the slave lists and then the identification
 * data of each subsystem. The first test checks two subsystems' rows, the count and the
 * all-identified flag. The second refuses the list read and expects the job to stop with nothing
 * identified.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_SubsyIdent;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

public class MCD3_SubsyIdentTest
{
    private static final String ECU = "jalsazo/MCD3_SubsyIdent.json";

    @Test
    public void twoSubsystemsAreIdentifiedBySlaveLists() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_SubsyIdent.class);

        // Row 0 holds the first subsystem's name, spare part number and coding value, read through
        // separate services.
        assertEquals("Window_Lifter", host.getOutput("OPA_JobResul[0].Param_SlaveSysteNameInter"));
        assertEquals("5G0959801A", host.getOutput("OPA_JobResul[0].Param_VWSlaveSparePartNumbe"));
        assertEquals("11 22", host.getOutput("OPA_JobResul[0].Param_VWSlaveCodinValue"));
        assertEquals("2", host.getOutput("OPA_JobResul[1].Param_SlaveID"));
        assertEquals("0220", host.getOutput("OPA_JobResul[1].Param_VWSlaveSoftwVersiNumbe"));
        assertEquals("yes", host.getOutput("OPA_JobResul[1].Param_SubsyPrese"));
        assertEquals("2", host.getOutput("OPA_NumbeOfIdentSubsy"));
        assertEquals("TRUE", host.getOutput("OPA_StateOfExpecValue.Param_AllExpecIdentRetri"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseToTheSubsystemListEndsTheJob() throws IOException
    {
        // An nrc 49 answer is placed before the positive slave-list answer.
        Host host = EcuRun.run(ECU, MCD3_SubsyIdent.class, "\"answers\": [\n        { \"response\": \"Resp_ReadDataByIdentSlaveLists\"", "\"answers\": [ { \"nrc\": 49 },\n        { \"response\": \"Resp_ReadDataByIdentSlaveLists\"");

        // The list is requested only once, so the positive answer queued behind the refusal is
        // never used.
        assertEquals(1, host.getExecutions("DiagnServi_ReadDataByIdentSlaveLists").size());
        assertEquals("0", host.getOutput("OPA_NumbeOfIdentSubsy"));
        assertEquals("ERROR_DETERMINE_SUB_INFO", host.getOutput("OPA_JobStatuCode"));
    }
}
