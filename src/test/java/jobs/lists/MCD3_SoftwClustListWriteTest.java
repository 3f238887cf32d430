/*
 * Runs the software-cluster list write job and checks the SWCL_list write request bit by bit. It
 * also checks that an unreadable input element or a missing response ends in the named error code.
 */
package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

/** MCD3_SoftwClustListWrite (joblibrary.jobs.impl) on src/test/resources/lists/MCD3_SoftwClustListWrite.json. */
public class MCD3_SoftwClustListWriteTest
{
    private static final String ECU = "lists/MCD3_SoftwClustListWrite.json";

    @Test
    public void nineInputsFillTwoElementsBit0First() throws IOException
    {
        Host host = EcuRun.run(ECU);

        Map<String, String> request = host.getExecutions("DiagnServi_WriteDataByIdentDataIdentShareSyste").get(0).getRequest();
        assertEquals("SWCL_list", request.get("Param_DataIdent"));
        // Nine inputs fill element 0 bits 0 to 7 and element 1 bit 0. Element 1 bit 1 onward is
        // padding and must be no.
        assertEquals("yes", request.get("Param_Data.TABROW_SWCLList.Param_SWCLListEOP[0].Param_SWCLCodedBit0"));
        assertEquals("no", request.get("Param_Data.TABROW_SWCLList.Param_SWCLListEOP[0].Param_SWCLCodedBit7"));
        assertEquals("yes", request.get("Param_Data.TABROW_SWCLList.Param_SWCLListEOP[1].Param_SWCLCodedBit0"));
        assertEquals("no", request.get("Param_Data.TABROW_SWCLList.Param_SWCLListEOP[1].Param_SWCLCodedBit1"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void unreadableInputElementWritesNothing() throws IOException
    {
        // Renaming the key of one input element makes it unreadable. The job must then fail before
        // sending anything, as the empty execution list shows.
        Host host = EcuRun.run(ECU, "{ \"Param_ECUCoded\": \"yes\" }\n      ]", "{ \"Param_Coded\": \"yes\" }\n      ]");

        assertTrue(host.getExecutions().isEmpty());
        assertEquals("ERROR_DETERMINE_LIST", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void noResponseEndsInWriteError() throws IOException
    {
        Host host = EcuRun.run(ECU, "{ \"response\": \"Resp_WriteDataByIdentDataIdentShareSyste\", \"pdu\": \"6E 04 07\" }", "{ \"noResponse\": true }");

        assertEquals("ERROR_WRITE_COMPONENT_LIST", host.getOutput("OPA_JobStatuCode"));
    }
}
