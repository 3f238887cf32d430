/*
 * Runs the component-list read job on the ECU file named in ECU and checks the fourteen values of
 * each output row. Each test gets a Host from EcuRun.run, sometimes with pairs of texts swapped in
 * the ECU file to force negative or malformed answers. It then compares rows built by row() with
 * slash-joined expected strings, and checks the execution count and OPA_JobStatuCode.
 */
package jobs.lists;

import static org.junit.Assert.assertEquals;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

/** MCD3_CompoListRead (joblibrary.jobs.impl) on src/test/resources/lists/MCD3_CompoListRead.json. */
public class MCD3_CompoListReadTest
{
    private static final String ECU = "lists/MCD3_CompoListRead.json";

    /**
     * row() joins the outputs in this order, so every expected string in the tests must list its
     * values in the same order.
     */
    private static final String[] FIELDS = { "Param_ECUName", "Param_ECUID", "Param_NodeAddre", "Param_LOGICLINKSHORTNAME",
            "Param_ECUCoded", "Param_ECUPrese", "Param_ECUDtcs", "Param_ECUDiagP.Param_ISOTP", "Param_ECUDiagP.Param_Ether",
            "Param_BusType", "Param_BusNumbe", "Param_ECUSleep", "Param_DiagPath", "Param_EcuAuthe" };

    private static String row(Host pHost, int pIndex)
    {
        StringBuilder sb = new StringBuilder();
        for (String field : FIELDS)
        {
            // The slash goes in only once something is already in the builder, so fields are
            // separated without a leading slash. A missing output is appended as the text null,
            // which makes the assertion fail visibly.
            sb.append(sb.length() > 0 ? "/" : "").append(pHost.getOutput("OPA_CompoListOutpu.Param_CompoListECUResul[" + pIndex + "]." + field));
        }
        return sb.toString();
    }

    @Test
    public void oneRowPerComponentWithEveryOptionalRead() throws IOException
    {
        Host host = EcuRun.run(ECU);

        assertEquals("Engine Control Module/1/16400/LL_EngineUDS/yes/yes/no/yes/no/Powertrain CAN/1/no/no/no", row(host, 0));
        assertEquals("Brake Electronics/3/16403/LL_BrakeUDS/yes/no/yes/yes/no/Chassis CAN/2/no/yes/no", row(host, 1));
        assertEquals("Infotainment Unit/95/16479/LL_InfotUDS/yes/yes/no/no/yes/Ethernet/7/yes/yes/yes", row(host, 2));
        // Three components with every optional read answered take ten executions, so a change in
        // the number of reads per component shows up here.
        assertEquals(10, host.getExecutions().size());
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponsesFallBack() throws IOException
    {
        // the ECU identification is refused: the allocation comes from the node addresses, without logical links
        Host host = EcuRun.run(ECU, "\"answers\": [\n", "\"answers\": [ { \"nrc\": 49 },\n");
        // The second execution is the fallback read, made after the refused first one and told
        // apart by its record identifier.
        assertEquals("Gateway_component_list_ECU_node_address", host.getExecutions().get(1).getRequest().get("Param_RecorDataIdent"));
        assertEquals("Infotainment Unit/95/16479/unknown Logical Link/yes/yes/no/no/yes/Ethernet/7/yes/yes/yes", row(host, 2));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));

        // the protocols are refused: every component gets "unknown" for them
        host = EcuRun.run(ECU, "{ \"response\": \"Resp_ReadDataByIdentGatewCompoList\", \"params\": { \"Param_DataRecor\": { \"Param_ECUsDiagP\": [",
                          "{ \"nrc\": 49 }, /*", "\"Param_Ether\": \"yes\" } ] } } },", "*/");
        // The second run's first text gains a negative response and opens a block comment, and the
        // second pair closes it. The positive protocol answer between them is commented out, so
        // both protocol fields read unknown.
        assertEquals("Infotainment Unit/95/16479/LL_InfotUDS/yes/yes/no/unknown/unknown/Ethernet/7/yes/yes/yes", row(host, 2));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void unreadableSleepListEndsInSleepError() throws IOException
    {
        // the answer to the sleep indication lacks its list: the components get "unknown" for it, and the job says so
        Host host = EcuRun.run(ECU, "\"Param_ECUSleep\": [", "\"Param_Sleep\": [");

        // Renaming the list key leaves the answer without Param_ECUSleep, so only the sleep field
        // turns unknown and the other fields keep their values.
        assertEquals("Infotainment Unit/95/16479/LL_InfotUDS/yes/yes/no/no/yes/Ethernet/7/unknown/yes/yes", row(host, 2));
        assertEquals("ERROR_READ_SLEEP", host.getOutput("OPA_JobStatuCode"));
    }
}
