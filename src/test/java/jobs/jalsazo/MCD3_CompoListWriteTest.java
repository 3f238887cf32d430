/*
 * Runs the component-list write job against a JSON ECU description and checks both the write
 * request it sends and the status it reports. The first test rebuilds the bit pattern from the
 * recorded request. The other two change the ECU description so that the write fails, once through
 * a negative answer and once through a service with no answers, and both expect the same error
 * status.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_CompoListWrite;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

public class MCD3_CompoListWriteTest
{
    private static final String ECU = "jalsazo/MCD3_CompoListWrite.json";

    @Test
    public void tenBitsAreWrittenAsTwoBytesMostSignificantFirst() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_CompoListWrite.class);

        // The recorded request is a flat map keyed by dotted parameter paths with array indices,
        // so each bit is looked up by building its full path.
        Map<String, String> request = host.getExecutions("DiagnServi_WriteDataByIdentGatewCompoList").get(0).getRequest();
        StringBuilder bits = new StringBuilder();
        // Byte 0 is read before byte 1, and within each byte bit 7 comes before bit 0, so the
        // string lists the bits most significant first.
        for (int b = 0; b < 2; b++)
        {
            for (int i = 7; i >= 0; i--)
            {
                bits.append(request.get("Param_DataRecor.TABROW_GatewCompoList.Param_ECUCoded[" + b + "].Param_ECUCodedBit" + i).equals("yes") ? 1 : 0);
            }
        }
        // The ten component bits are 1011000101, filling all of byte 0 and bits 7 and 6 of byte 1;
        // the six lower bits of byte 1 are expected to be 0.
        assertEquals("1011000101000000", bits.toString());
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponseFailsTheWrite() throws IOException
    {
        // The positive answer to the write is swapped for a negative answer with nrc 34.
        Host host = EcuRun.run(ECU, MCD3_CompoListWrite.class, "\"response\": \"Resp_WriteDataByIdentGatewCompoList\", \"pdu\": \"6E 2A 2A\"", "\"nrc\": 34");

        assertEquals("ERROR_WRITE_COMPONENT_LIST", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void failingWriteServiceFailsTheWrite() throws IOException
    {
        // without answers the write service throws
        Host host = EcuRun.run(ECU, MCD3_CompoListWrite.class, "\"sid\": 46,", "", "\"answers\": { \"response\": \"Resp_WriteDataByIdentGatewCompoList\", \"pdu\": \"6E 2A 2A\" }", "\"sid\": 46");

        assertEquals("ERROR_WRITE_COMPONENT_LIST", host.getOutput("OPA_JobStatuCode"));
    }
}
