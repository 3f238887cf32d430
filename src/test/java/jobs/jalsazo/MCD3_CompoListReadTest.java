/*
 * Runs the MCD3_CompoListRead job class on a scenario of three allocated ECUs and checks the
 * result element built for each ECU. The checks cover its name, ID, coding, DTC and protocol
 * flags, and the job status code. Failure cases edit the scenario through EcuRun.run with a
 * negative answer added in front of the answer list, or with a renamed DTC list plus new entries
 * in the status code and message tables.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_CompoListRead;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

public class MCD3_CompoListReadTest
{
    private static final String ECU = "jalsazo/MCD3_CompoListRead.json";

    /**
     * Path prefix of the result array; tests append an index such as [1] and a member name.
     */
    private static final String RESULT = "OPA_CompoListOutpu.Param_CompoListECUResul";

    @Test
    public void oneElementPerAllocatedEcuWithItsListBits() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_CompoListRead.class);

        assertEquals("Airbag", host.getOutput(RESULT + "[1].Param_ECUName"));
        assertEquals("TI_ECU_AIRBAG", host.getOutput(RESULT + "[1].Param_ECUNameTI"));
        assertEquals("21", host.getOutput(RESULT + "[1].Param_ECUID"));
        // The flags of all three ECUs are joined into one string, so a single assertion shows that
        // each flag lands on the right ECU.
        assertEquals("yes no yes", host.getOutput(RESULT + "[0].Param_ECUCoded") + " " + host.getOutput(RESULT + "[1].Param_ECUCoded") + " " + host.getOutput(RESULT + "[2].Param_ECUCoded"));
        assertEquals("no no yes", host.getOutput(RESULT + "[0].Param_ECUDtcs") + " " + host.getOutput(RESULT + "[1].Param_ECUDtcs") + " " + host.getOutput(RESULT + "[2].Param_ECUDtcs"));
        assertEquals("yes", host.getOutput(RESULT + "[1].Param_ECUDiagP.Param_KLine"));
        // the protocol list covers two ECUs: the third gets the default protocols
        assertEquals("yes", host.getOutput(RESULT + "[2].Param_ECUDiagP.Param_TP20"));
        assertEquals("unknown", host.getOutput(RESULT + "[2].Param_ECUSingl"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseToTheAllocationListAborts() throws IOException
    {
        // Adds negative response code 49 in front of the existing answers, so the first answer in
        // that list is negative.
        Host host = EcuRun.run(ECU, MCD3_CompoListRead.class, "\"answers\": [", "\"answers\": [ { \"nrc\": 49 },");

        // No result element is filled when the allocation list fails.
        assertNull(host.getOutput(RESULT + "[0].Param_ECUName"));
        assertEquals("ERROR_ALLOCATION_LIST", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void unreadableDtcListIsReported() throws IOException
    {
        // Renaming Param_ECUDtcs hides the DTC list. The other two pairs add code 3, with its name
        // and message, next to code 4 in the scenario's tables, so the new status can be reported.
        Host host = EcuRun.run(ECU, MCD3_CompoListRead.class, "\"Param_ECUDtcs\": [", "\"Param_ECUDtcsX\": [",
                "\"4\": \"ERROR_ALLOCATION_LIST\"", "\"3\": \"ERROR_READING_ECU_DTCS\", \"4\": \"ERROR_ALLOCATION_LIST\"",
                "\"4\": \"Allocation list contains errors\"", "\"3\": \"ECU DTCs could not be read\", \"4\": \"Allocation list contains errors\"");

        // The third ECU, which had DTCs in the first test, now reports unknown.
        assertEquals("unknown", host.getOutput(RESULT + "[2].Param_ECUDtcs"));
        assertEquals("ERROR_READING_ECU_DTCS", host.getOutput("OPA_JobStatuCode"));
    }
}
