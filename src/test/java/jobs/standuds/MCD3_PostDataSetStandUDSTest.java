/*
 * Runs the post data set job and checks which records it writes, in which order and with which
 * values, and the reset sent as a HexService. OPA_OutParam must be 0 on success, 1 when a write is
 * refused and 3 when an input is missing.
 */
package jobs.standuds;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/** MCD3_PostDataSetStandUDS on src/test/resources/standuds/MCD3_PostDataSetStandUDS.json. */
public class MCD3_PostDataSetStandUDSTest
{
    private static final String ECU = "standuds/MCD3_PostDataSetStandUDS.json";

    private static final String WRITE = "DiagnServi_WriteDataByIdentECUIdent";

    /**
     * Collects the record identifier of every write in execution order, each followed by a
     * semicolon, so order and count are checked together.
     */
    private static String records(Host pHost)
    {
        StringBuilder sb = new StringBuilder();
        for (Host.Execution e : pHost.getExecutions(WRITE))
        {
            sb.append(e.getRequest().get("Param_RecorDataIdent")).append(';');
        }
        return sb.toString();
    }

    @Test
    public void writesIdentVersionPrNumberAndEolConfigurationThenResets() throws IOException
    {
        Host host = EcuRun.run(ECU);

        assertEquals("VW Data Set Number Or ECU Data Container Number;VW Data Set Version Number;"
                + "Vehicle Equipment Code And PR Number Combination;VW EOL Configuration;", records(host));
        // The trailing spaces are part of the expected value, so the padding of the number is
        // checked too.
        assertEquals("ZDC_ABC    ", host.getExecutions(WRITE).get(0).getRequest()
                .get("Param_DataRecor.TABROW_VWDataSetNumbeOrECUDataContaNumbe.Param_VWDataSetNumbeOrECUDataContaNumbe"));
        assertEquals("00 00 0A BC", host.getExecutions(WRITE).get(2).getRequest()
                .get("Param_DataRecor.TABROW_VehicEquipCodeAndPRNumbeCombi.Param_VehicEquipCodeAndPRNumbeCombi"));
        assertEquals("11 02", host.getExecutions("HexService").get(0).getPdu());
        assertEquals("0", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void negativeVersionWriteSkipsThePrNumberButNotTheEolConfigurationAndReset() throws IOException
    {
        // The answers become a list whose second entry is negative, so the second write, the
        // version, is refused while the others succeed.
        Host host = EcuRun.run(ECU, "\"answers\": { \"pdu\": \"6E F1\" }", "\"answers\": [ { \"pdu\": \"6E F1\" }, { \"nrc\": 34 }, { \"pdu\": \"6E F1\" } ]");

        // The PR number write is missing from the list, yet the EOL configuration write and the
        // reset still follow.
        assertEquals("VW Data Set Number Or ECU Data Container Number;VW Data Set Version Number;VW EOL Configuration;", records(host));
        assertEquals(1, host.getExecutions("HexService").size());
        assertEquals("1", host.getOutput("OPA_OutParam"));
    }

    @Test
    public void missingInputIsReportedAsThree() throws IOException
    {
        // Deleting the IPA_ZDCVersi entry from the inputs must stop the job before any request.
        Host host = EcuRun.run(ECU, "\"IPA_ZDCVersi\": \"0003\",", "");

        assertEquals(0, host.getExecutions().size());
        assertEquals("3", host.getOutput("OPA_OutParam"));
    }
}
