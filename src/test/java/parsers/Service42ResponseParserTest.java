/*
 * Reads XMLMSG, IA-XML and other test files through Service42ResponseParserImpl and checks the
 * ECUs, their header values, and the order of each ECU's configuration data. read builds a new
 * parser on every call with a diagnostic address. The tests expect 0 to keep every ECU and any
 * other value to keep only the matching one. order flattens an ECU's data into strings that can be
 * compared as a list. Malformed cases write edited copies into fresh temporary folders so no copy
 * overwrites another, and each read is expected to give null.
 */
package parsers;

import static org.junit.Assert.*;

import com.evrirel.mcd.joblibrary2.util.parsers.ia.ProcessRepairHintResponse;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.Service42Response;
import com.evrirel.mcd.joblibrary2.util.parsers.service42.impl.Service42ResponseParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplication;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen1;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** XMLMSG and IA-XML files read through Service42ResponseParserImpl, which sniffs the type. */
public class Service42ResponseParserTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Kept in a field so a test can ask the last parser for its response after a failed read.
   */
  private Service42ResponseParserImpl parser;

  private Service42Response read(String pPath, int pDiagnosticAddress) throws Exception {
    parser = new Service42ResponseParserImpl(Files.LOGGER, null, null, pDiagnosticAddress);
    // A false from readXML becomes null, which the rejection tests assert.
    return parser.readXML(pPath) ? parser.getService42Response() : null;
  }

  /** Order of the data a job writes: the target ECU's configuration data set. */
  private static List<String> order(TargetEcu pEcu) {
    List<String> out = new ArrayList<String>();
    for (ConfigurationData c : pEcu.getConfigurationDatas()) {
      // Each entry is the kind, then the identifier or start address in unpadded lowercase hex,
      // then the data as uppercase byte pairs. For example, identifier 0xF1A0 with data {0x11}
      // gives "CAL f1a0 11".
      if (c instanceof CalibrationData) {
        out.add("CAL " + Integer.toHexString(((CalibrationData) c).getCalibrationIdentifier()) + " "
            + hex(((CalibrationData) c).getData()));
      } else if (c instanceof ParameterDataApplicationGen1) {
        out.add("GEN1 " + Long.toHexString(((ParameterDataApplicationGen1) c).getStartAddress()) + " "
            + hex(((ParameterDataApplication) c).getData()));
      } else {
        // Anything that is neither calibration data nor a generation 1 data set is cast as a
        // generation 2 data set.
        out.add("GEN2 " + Integer.toHexString(((ParameterDataApplicationGen2) c).getDataSetIdentifier()) + " "
            + hex(((ParameterDataApplication) c).getData()));
      }
    }
    return out;
  }

  private static String hex(byte[] pBytes) {
    StringBuilder sb = new StringBuilder();
    for (byte b : pBytes) {
      // Formatter adds 256 to a negative byte for %X, so (byte) 0xBC prints as "BC"; an empty
      // array gives "".
      sb.append(String.format("%02X", b));
    }
    return sb.toString();
  }

  @Test
  public void xmlMsgGeneration1YieldsBothEcusWithAllDataSetsInFileOrder() throws Exception {
    Service42Response response = read(Files.path("xmlmsg_gen1.xml"), 0);
    assertTrue(response instanceof XmlMsg);
    assertEquals(2, response.getTargetEcus().size());
    TargetEcu ecu = response.getTargetEcuByDiagnosticAddress(0x17);
    assertEquals(XmlMsg.DataSetDownloadType.GENERATION_1, ecu.getDataSetDownloadType());
    assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, ecu.getPrIdx());
    assertEquals("V03935271  ", ecu.getZdcName());
    assertEquals(12345L, ecu.getLogin());
    assertEquals(2, ecu.getApplicationDataSets().size());
    // Both data sets of ECU 0x17 are expected in file order, keyed by their start addresses 0x1000
    // and 0x2000.
    assertEquals(List.of("GEN1 1000 0102", "GEN1 2000 0A0B0C"), order(ecu));
    assertEquals(List.of("GEN1 3000 AA"), order(response.getTargetEcuByDiagnosticAddress(0x4076)));
    // a diagnostic address keeps only that ECU
    assertEquals(1, read(Files.path("xmlmsg_gen1.xml"), 0x4076).getTargetEcus().size());
  }

  @Test
  public void xmlMsgGeneration2ReadsTheReferencedSwCntFiles() throws Exception {
    Service42Response response = read(Files.path("xmlmsg_gen2.xml"), 0);
    assertEquals(2, response.getTargetEcus().size());
    TargetEcu ecu = response.getTargetEcuByDiagnosticAddress(0x17);
    assertEquals(XmlMsg.DataSetDownloadType.GENERATION_2, ecu.getDataSetDownloadType());
    // These bytes come from the referenced SW-CNT files. "1a01 030405" matches
    // DA_017_7202_ABC_ABCD_01.xml, whose start address 0x1A01 and data 03 04 05 are checked in
    // SwCntAndFdsParserTest.
    assertEquals(List.of("GEN2 1a00 0102", "GEN2 1a01 030405"), order(ecu));
    assertEquals(List.of("GEN2 2b00 06"), order(response.getTargetEcuByDiagnosticAddress(0x19)));
  }

  @Test
  public void malformedXmlMsgIsRejected() throws Exception {
    String[][] faults = {
        {"DTD=\"XMLMSG\"", "DTD=\"XML\""}, // MESSAGE header
        {"NAME=\"GetParametrizeData\"", "NAME=\"Other\""}, // RESPONSE header
        {"DIAGNOSTIC_ADDRESS=\"0x4076\"", "DIAGNOSTIC_ADDRESS=\"0x4a\""},
        {"LOGIN=\"12345\"", "LOGIN=\"4294967296\""},
        {"ZDC_NAME=\"V0393527100\"", "ZDC_NAME=\"V0393527100X\""},
        {"</DATA>", "</DATA"}}; // not well-formed
    for (String[] f : faults) {
      // The replacement text serves as the assertion message, so a failure names its case.
      // 4294967296 is 2^32, one past the largest unsigned 32-bit login, and the new ZDC_NAME is
      // twelve characters instead of eleven.
      assertNull(f[1], read(Files.variant(dir.newFolder(), "xmlmsg_gen1.xml", f[0], f[1]), 0));
    }
    // DSD_TYPE 1 and 2 for one ECU; a missing SW-CNT file
    assertNull(read(Files.variant(dir.newFolder(), "xmlmsg_gen2.xml", "DSD_TYPE=\"2\" PR_IDX=\"\" ZDC_NAME=\"V03935271\" ZDC_VERSION=\"0001\" LOGIN=\"\" LOGIN_IND=\"\" FILENAME=\"DA_017_7202_ABC_ABCD_01.xml\"",
        "DSD_TYPE=\"1\" PR_IDX=\"\" ZDC_NAME=\"V03935271\" ZDC_VERSION=\"0001\" LOGIN=\"\" LOGIN_IND=\"\" FILENAME=\"\""), 0));
    assertNull(read(Files.variant(dir.newFolder(), "xmlmsg_gen2.xml", "DA_019_", "DA_018_"), 0));
  }

  @Test
  public void iaXmlYieldsBothEcusWithCalibrationsAndDataSets() throws Exception {
    Service42Response response = read(Files.path("ia.xml"), 0);
    assertTrue(response instanceof ProcessRepairHintResponse);
    assertEquals(2, response.getTargetEcus().size());
    TargetEcu ecu = response.getTargetEcuByDiagnosticAddress(0x17);
    assertEquals(XmlMsg.EcuType.ECU, ecu.getEcuType());
    assertEquals(20103L, ecu.getLogin());
    assertEquals("V03935271  ", ecu.getZdcName());
    assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, ecu.getPrIdx());
    // Calibrations and generation 1 data sets are expected interleaved exactly as the file lists
    // them, not grouped by kind.
    assertEquals(List.of("CAL f1a0 11", "GEN1 1000 0102", "GEN1 2000 0A0B", "CAL f1a1 2233"), order(ecu));
    ecu = response.getTargetEcuByDiagnosticAddress(0x19);
    assertEquals(XmlMsg.EcuType.SLAVE, ecu.getEcuType());
    assertEquals(List.of("GEN2 2b00 06"), order(ecu));
    // a diagnostic address keeps only that ECU
    response = read(Files.path("ia.xml"), 0x19);
    assertEquals(1, response.getTargetEcus().size());
    assertEquals(List.of("GEN2 2b00 06"), order(response.getTargetEcus().get(0)));
  }

  @Test
  public void iaXmlWithATokenStructureAfterTheCalibrationsIsRead() throws Exception {
    // This copy goes beside ia.xml, not into a temporary folder. It adds an Sfd2 element holding a
    // TokenStructure just before the closing Calibrations tag, and the read is expected to
    // succeed.
    assertNotNull(read(Files.variant(new File(Files.path("ia.xml")).getParentFile(), "ia.xml", "</ers:Calibrations>",
        "<ers:Sfd2><ers:TokenStructure>0102</ers:TokenStructure></ers:Sfd2></ers:Calibrations>"), 0));
  }

  @Test
  public void malformedIaXmlAndUnknownFilesAreRejected() throws Exception {
    String[][] faults = {
        {">0019<", ">19<"},
        {">SLAVE<", ">MASTER<"},
        {"<ers:Type>1</ers:Type><ers:StartAddress>0x2000", "<ers:Type>2</ers:Type><ers:StartAddress>0x2000"},
        {">0xF1A0<", ">0xF1A00<"}};
    for (String[] f : faults) {
      // The cases are a two-digit address for "0019", MASTER as an ECU type, the data set at
      // 0x2000 changed to Type 2 while the one at 0x1000 stays Type 1, and a five-digit
      // calibration identifier.
      assertNull(f[1], read(Files.variant(dir.newFolder(), "ia.xml", f[0], f[1]), 0));
    }
    // A signature file is neither XMLMSG nor IA-XML, so the read is expected to fail and leave the
    // parser without a response.
    assertNull(read(Files.path("fds.sig"), 0));
    assertNull(parser.getService42Response());
  }
}
