/*
 * Reads a JSON config manifest through the parser's convert-then-read path and checks the target
 * ECU it yields, then reads edited copies to check which ones are rejected. Each item in the
 * manifest's service list is expected under its own key, 0 to 3, in the ECU's sequence map. The
 * ECU's configuration data are expected to be those same objects in key order. Files.variant
 * writes each edited copy beside manifest.json, so every call replaces the previous
 * x_manifest.json.
 */
package parsers;

import static org.junit.Assert.*;

import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.ConfRule;
import com.evrirel.mcd.joblibrary2.util.parsers.cmanifest.impl.ConfigManifestParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.CalibrationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ConfigurationData;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.ParameterDataApplicationGen2;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.TargetEcu;
import com.evrirel.mcd.joblibrary2.util.parsers.xmlmsg.XmlMsg;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;

/** The JSON config manifest turned into XML and read through ConfigManifestParserImpl. */
public class ConfigManifestParserTest {

  /**
   * JUnit makes a new test instance for each test method, so each test gets a fresh parser, but
   * the reads within one test share it.
   */
  private ConfigManifestParserImpl parser = new ConfigManifestParserImpl(Files.LOGGER, null, null, 0x4076);

  private boolean read(String pJson) throws Exception {
    // The JSON file's path goes to convertJSON, and its result goes straight to readXML. A
    // JSONException from malformed input propagates out of here rather than becoming false.
    return parser.readXML(parser.convertJSON(pJson));
  }

  /** Variants go beside manifest.json, where its SW-CNT file is. */
  private static String variant(String pFrom, String pTo) throws Exception {
    return Files.variant(new File(Files.path("manifest.json")).getParentFile(), "manifest.json", pFrom, pTo);
  }

  @Test
  public void manifestYieldsEveryServiceListItemInOrder() throws Exception {
    assertTrue(read(Files.path("manifest.json")));
    TargetEcu ecu = parser.getConfigManifest().getTargetEcus().get(0);
    assertEquals(0x17, ecu.getDiagnosticAddress());
    assertEquals(XmlMsg.EcuType.ECU, ecu.getEcuType());
    // The manifest's part number V03935271 has nine characters; the test expects it padded with
    // two spaces to eleven.
    assertEquals("V03935271  ", ecu.getZdcName());

    // every item has its own sequence number, the conf rule too
    Map<Integer, Object> sequence = ecu.getConfigManifestObjectSequenceMap();
    assertEquals(4, sequence.size());
    assertEquals(0xF1A0, ((CalibrationData) sequence.get(0)).getCalibrationIdentifier());
    // Key 1 holds the conf rule, so the calibration and data set items around it keep keys 0, 2
    // and 3.
    assertEquals(100, ((ConfRule) sequence.get(1)).getWaitTime());
    ParameterDataApplicationGen2 dataSet = (ParameterDataApplicationGen2) sequence.get(2);
    assertEquals("1A00", dataSet.getDID());
    assertArrayEquals(new byte[] {1, 2}, dataSet.getData());
    assertFalse(dataSet.isVersionCheckEnabled());
    assertArrayEquals(new byte[] {3}, ((CalibrationData) sequence.get(3)).getData());

    // and the configuration data a job writes hold them all in that order
    Iterator<ConfigurationData> written = ecu.getConfigurationDatas().iterator();
    for (int i = 0; i < 4; i++) {
      // assertSame rather than assertEquals: the written list must hold the map's own objects,
      // including the conf rule at position 1.
      assertSame(sequence.get(i), written.next());
    }
    assertFalse(written.hasNext());
  }

  @Test
  public void globalConfRuleKeepsTheFollowingDataItems() throws Exception {
    // Inserts a top-level "confRule" with command "wait" just before "serviceList"; the items at
    // keys 0 and 3 are still expected to be calibration data.
    assertTrue(read(variant("\"serviceList\"", "\"confRule\":{\"command\":\"wait\"},\"serviceList\"")));
    Map<Integer, Object> sequence = parser.getConfigManifest().getTargetEcus().get(0).getConfigManifestObjectSequenceMap();
    assertEquals(0xF1A0, ((CalibrationData) sequence.get(0)).getCalibrationIdentifier());
    assertEquals(3, ((CalibrationData) sequence.get(3)).getData()[0]);
  }

  @Test
  public void malformedManifestIsRejected() throws Exception {
    // Each of these edits is expected to give false, not throw: a two-digit address in place of
    // the four-digit "0017", a part number cut to five characters, and two other container file
    // names.
    assertFalse(read(variant("\"0017\"", "\"17\"")));
    assertFalse(read(variant("\"zdcPartNumber\":\"V03935271\"", "\"zdcPartNumber\":\"V0393\"")));
    assertFalse(read(variant("DA_017_7201_ABC_ABCD_01.xml", "DA_017_7201_ABC_ABCD_02.xml")));
    assertFalse(read(variant("DA_017_7201_ABC_ABCD_01.xml", "XX_017.xml")));
    try {
      // Dropping the comma after "0017" breaks the JSON syntax, so this read is expected to throw
      // instead of returning false.
      read(variant("\"0017\",", "\"0017\""));
      fail("not JSON");
    } catch (JSONException expected) {
    }
  }
}
