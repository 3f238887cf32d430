/*
 * Runs the standard ECU identification job, which reads identifications by multi-DID where
 * possible and by single DIDs otherwise. The tests cover the default combined result and a
 * negative-response PDU shown as text. They also cover the fallback to single DIDs after a refused
 * multi-DID read, protection-mode reads through a measurement service inserted into the ECU
 * description, an empty mandatory record, and a byte-field identification delivered inside the
 * multi-DID answer.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;

import com.jalsazo.audi.b8.jobs.mcd201.MCD3_StandECUIdent;

import dserver.Host;
import jobs.EcuRun;

import java.io.IOException;

import org.junit.Test;

public class MCD3_StandECUIdentTest
{
    private static final String ECU = "jalsazo/MCD3_StandECUIdent.json";

    /**
     * The positive serial-number answer, matched as one piece so that its PDU and parameters can
     * be replaced together.
     */
    private static final String SERIAL_NUMBER = "\"pdu\": \"62 F1 8C\", \"params\": { \"Param_DataRecor\": { \"Param_ECUSeriaNumbe\": \"SN0815\" } }";

    @Test
    public void multiDidAndSingleDidIdentificationsAreCombined() throws IOException
    {
        Host host = EcuRun.run(ECU, MCD3_StandECUIdent.class);

        assertEquals("04E906027JT", host.getOutput("OPA_JobResul.Param_VWSparePartNumbe"));
        assertEquals("3061", host.getOutput("OPA_JobResul.Param_VWAppliSoftwVersiNumbe"));
        assertEquals("SN0815", host.getOutput("OPA_JobResul.Param_ECUSeriaNumbe"));
        // software block versions read by multi-DID
        assertEquals("Param_Block2", host.getOutput("OPA_JobResul.Param_VWLogicSoftwBlockVersi[1].Param_DataBlockName"));
        assertEquals("0020", host.getOutput("OPA_JobResul.Param_VWLogicSoftwBlockVersi[1].Param_LogicSoftwBlockVersi"));
        assertEquals("01 02 03", host.getOutput("OPA_JobResul.Param_VWCodinValue"));
        assertEquals("JOB_SUCCESS", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void negativeResponsePduGivesTheNrcAsText() throws IOException
    {
        // The answer is reduced to the PDU 7F 22 31 with no parameters, and the job reports its
        // last byte as the text "NRC: 31".
        Host host = EcuRun.run(ECU, MCD3_StandECUIdent.class, SERIAL_NUMBER, "\"pdu\": \"7F 22 31\"");

        assertEquals("NRC: 31", host.getOutput("OPA_JobResul.Param_ECUSeriaNumbe"));
    }

    @Test
    public void negativeMultiDidResponseFallsBackToSingleDids() throws IOException
    {
        // the single DID answers give every identification three software block versions
        Host host = EcuRun.run(ECU, MCD3_StandECUIdent.class, "\"response\": \"Resp_ReadDataByIdentECUIdentMulti\", \"pdu\": \"62 F1 87\",", "\"nrc\": 49,",
                "\"Param_ECUSeriaNumbe\": \"SN0815\" } } }", "\"Param_Block1\": \"0011\", \"Param_Block2\": \"0022\", \"Param_Block3\": \"0033\" } } }");

        StringBuilder dids = new StringBuilder();
        // Single-DID requests are collected in the order in which they were sent, with each DID
        // given by its text-table name.
        for (Host.Execution e : host.getExecutions("DiagnServi_ReadDataByIdentECUIdent"))
        {
            dids.append(e.getRequest().get("Param_RecorDataIdent")).append(';');
        }
        // After the multi-DID read is refused, the four identifications are read one at a time,
        // ending with the block versions.
        assertEquals("VW Spare Part Number;VW Application Software Version Number;ECU Serial Number;VW Logical Software Block Version;", dids.toString());
        // The block versions come from the single-DID answer, so entries 0 and 2 hold 0011 and
        // 0033.
        assertEquals("0011", host.getOutput("OPA_JobResul.Param_VWLogicSoftwBlockVersi[0].Param_LogicSoftwBlockVersi"));
        assertEquals("0033", host.getOutput("OPA_JobResul.Param_VWLogicSoftwBlockVersi[2].Param_LogicSoftwBlockVersi"));
    }

    @Test
    public void pvdReadsRequestTheirMeasurementValues() throws IOException
    {
        // A measurement-value service is inserted ahead of the coding read. Its text table holds
        // three DIDs and its answer gives protection mode 3.
        Host host = EcuRun.run(ECU, MCD3_StandECUIdent.class, "\"DiagnServi_ReadDataByIdentVariaCodin\": {",
                "\"DiagnServi_ReadDataByIdentMeasuValue\": { \"sid\": 34, \"request\": { \"Param_RecorDataIdent\": { \"$value\": \"Other\", \"$textTable\": { \"0x0100\": \"Other\", "
                        + "\"0x0101\": \"Unlock_status_of_ECU_of_protection_of_vehicle_diagnosis\", \"0x0102\": \"Mode_of_protection_of_vehicle_diagnosis\" } } },\n"
                        + "      \"answers\": { \"response\": \"Resp_ReadDataByIdentMeasuValue\", \"params\": { \"Param_DataRecor\": { \"Param_ModeOfProteOfVehicDiagn\": 3 } } } },\n"
                        + "    \"DiagnServi_ReadDataByIdentVariaCodin\": {");

        // Request index 1 is the second measurement read, and it asks for the protection mode.
        assertEquals("Mode_of_protection_of_vehicle_diagnosis", host.getExecutions("DiagnServi_ReadDataByIdentMeasuValue").get(1).getRequest().get("Param_RecorDataIdent"));
        assertEquals("3", host.getOutput("OPA_JobResul.Param_PVDLevel"));
    }

    @Test
    public void emptyMandatoryMultiDidRecordMakesTheResultIncomplete() throws IOException
    {
        // The multi-DID record for the application software version is emptied, so that output
        // becomes "NULL" and the job is marked as missing a service.
        Host host = EcuRun.run(ECU, MCD3_StandECUIdent.class, "\"Param_DataRecor\": { \"Param_VWAppliSoftwVersiNumbe\": \"3061\" }", "\"Param_DataRecor\": {}");

        assertEquals("NULL", host.getOutput("OPA_JobResul.Param_VWAppliSoftwVersiNumbe"));
        assertEquals("NOT_COMPLETE_SERVICE_MISSING", host.getOutput("OPA_JobStatuCode"));
    }

    @Test
    public void bytefieldIdentificationReadByMultiDidKeepsItsData() throws IOException
    {
        // Each edit enables reading of the additional data set information, adds DID 0xF1A1 to the
        // text table, and puts a "DS47" data set record into the multi-DID answer.
        Host host = EcuRun.run(ECU, MCD3_StandECUIdent.class,
                "\"Param_VWCodinValue\": [],", "\"Param_VWCodinValue\": [], \"Param_VWAppliDataSetIdent\": [], \"Param_VWAppliDataSetIdentValid\": \"\",",
                "\"IPA_UseMultiDID\": \"true\"", "\"IPA_UseMultiDID\": \"true\", \"IPA_ReadAdditDataSetInfor\": \"true\"",
                "\"0xF1AB\": \"VW Logical Software Block Version\" } } } } },", "\"0xF1AB\": \"VW Logical Software Block Version\", \"0xF1A1\": \"VW_Application_data_set_identification\" } } } } },",
                "{ \"Param_DataIdent\": \"VW Spare Part Number\",", "{ \"Param_DataIdent\": \"VW_Application_data_set_identification\", \"Param_DataRecor\": { \"Param_VWAppliDataSetIdent\": \"DS47\" } },\n        { \"Param_DataIdent\": \"VW Spare Part Number\",");

        // The string DS47 is output as its ASCII bytes 44 53 34 37, and its validity flag is TRUE.
        assertEquals("44 53 34 37", host.getOutput("OPA_JobResul.Param_VWAppliDataSetIdent"));
        assertEquals("TRUE", host.getOutput("OPA_JobResul.Param_VWAppliDataSetIdentValid"));
    }
}
