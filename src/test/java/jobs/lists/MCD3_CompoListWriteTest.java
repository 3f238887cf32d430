/*
 * Runs the component-list write job and checks how its input flags land in the bit parameters of
 * the write request. It also checks that a negative response or no response yields
 * ERROR_WRITE_COMPONENT_LIST.
 */
package jobs.lists;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

/** MCD3_CompoListWrite (joblibrary.jobs.impl) on src/test/resources/lists/MCD3_CompoListWrite.json. */
public class MCD3_CompoListWriteTest
{
    private static final String ECU = "lists/MCD3_CompoListWrite.json";

    @Test
    public void tenInputsArePackedBit0FirstAndPaddedWithNo() throws IOException
    {
        Host host = EcuRun.run(ECU);

        Map<String, String> request = host.getExecutions("DiagnServi_WriteDataByIdentGatewCompoList").get(0).getRequest();
        StringBuilder bits = new StringBuilder();
        // Reads element 0 then element 1, bit 0 to bit 7 each, so character element*8+bit of the
        // result is that bit. Any value other than yes or no shows as a question mark.
        for (int element = 0; element < 2; element++)
        {
            for (int bit = 0; bit < 8; bit++)
            {
                String value = request.get("Param_DataRecor.TABROW_GatewCompoList.Param_ECUCoded[" + element + "].Param_ECUCodedBit" + bit);
                bits.append("yes".equals(value) ? '1' : "no".equals(value) ? '0' : '?');
            }
        }
        // The ones at positions 2, 3 and 9 are element 0 bits 2 and 3 and element 1 bit 1.
        // Positions 10 to 15 lie past the ten inputs and must be padded with no.
        assertEquals("0011000001000000", bits.toString());
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseEndsInWriteError() throws IOException
    {
        // Only the write response is replaced, so every earlier step still succeeds and the error
        // comes from the write alone.
        Host host = EcuRun.run(ECU, "{ \"response\": \"Resp_WriteDataByIdentGatewCompoList\", \"pdu\": \"6E 2A 2A\" }", "{ \"nrc\": 49 }");

        assertEquals("ERROR_WRITE_COMPONENT_LIST", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void noResponseEndsInWriteError() throws IOException
    {
        Host host = EcuRun.run(ECU, "{ \"response\": \"Resp_WriteDataByIdentGatewCompoList\", \"pdu\": \"6E 2A 2A\" }", "{ \"noResponse\": true }");

        assertEquals("ERROR_WRITE_COMPONENT_LIST", host.getOutput("OPA_JobStatuCode"));
    }
}
