/*
 * Reads a SW-CNT container and an FDS signature file through their parsers and checks the values
 * each yields, then checks that edited copies and a missing path give false. The SW-CNT checks
 * reuse one parser for a good read followed by two bad ones, while each signature fault gets a new
 * parser. The SW-CNT data here are the same bytes Service42ResponseParserTest expects for data set
 * 1a01 of ECU 0x17.
 */
package parsers;

import static org.junit.Assert.*;

import com.evrirel.mcd.joblibrary2.util.parsers.fds.FDS;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsProject;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.FdsSignatures;
import com.evrirel.mcd.joblibrary2.util.parsers.fds.impl.FdsProjectsParserImpl;
import com.evrirel.mcd.joblibrary2.util.parsers.swcnt.impl.SwCntParserImpl;
import com.evrirel.mcd.joblibrary3.util.parsers.swcnt.SwCnt;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A SW-CNT file read through SwCntParserImpl; a .sig file read through FdsProjectsParserImpl. */
public class SwCntAndFdsParserTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void swCntFileYieldsItsDataRange() throws Exception {
    SwCntParserImpl parser = new SwCntParserImpl(Files.LOGGER);
    assertTrue(parser.readXML(Files.path("DA_017_7202_ABC_ABCD_01.xml")));
    SwCnt swCnt = parser.getSwCnt();
    assertEquals("DA_017_7202_ABC_ABCD_01.xml", swCnt.getContainerFile());
    assertEquals("0001", swCnt.getContainerVersion());
    assertEquals("D017_7202", swCnt.getDataName());
    assertEquals(0x1A01, swCnt.getStartAddress());
    // The uncompressed size matches the three data bytes checked next.
    assertEquals(3, swCnt.getUncompressedSize());
    assertArrayEquals(new byte[] {3, 4, 5}, swCnt.getData());

    // A start address that is not hex and a file that does not exist are both expected to give
    // false rather than throw.
    assertFalse(parser.readXML(Files.variant(dir.getRoot(), "DA_017_7202_ABC_ABCD_01.xml", "1A01<", "XYZ<")));
    assertFalse(parser.readXML(new File(dir.getRoot(), "missing.xml").getPath()));
  }

  @Test
  public void startAddressWithTheTopBitSetIsRead() throws Exception {
    SwCntParserImpl parser = new SwCntParserImpl(Files.LOGGER);
    // 80001A01 does not fit a signed 32-bit parse, yet the test expects it to be read; the
    // expected value is written as an int literal with its sign bit set.
    assertTrue(parser.readXML(Files.variant(dir.getRoot(), "DA_017_7202_ABC_ABCD_01.xml", ">1A01<", ">80001A01<")));
    assertEquals(0x80001A01, parser.getSwCnt().getStartAddress());
  }

  @Test
  public void signatureFileYieldsEveryProjectAndSignature() throws Exception {
    FdsProjectsParserImpl parser = new FdsProjectsParserImpl(Files.LOGGER, null);
    assertTrue(parser.readXML(Files.path("fds.sig")));
    FDS fds = parser.getFDS();
    assertEquals(2, fds.getFdsProjects().size());
    FdsProject project = fds.getFdsProjectById(42);
    assertEquals("RSA", project.getEncryptionAlgorithm());
    FdsSignatures signatures = project.getFdsSignaturesBySessionDescShortNameAndType("SESD_017_7101_ABC_ABCD_01", "S");
    assertEquals("SES_017_7101_ABC_ABCD_01", signatures.getSessionShortName());
    assertEquals(2, signatures.getFdsSignatures().size());
    assertArrayEquals(new byte[] {3, 4}, signatures.getFdsSignatureByDataBlockShortName("DB_B").getFwSignature());
    // Project id 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, and is expected to be
    // accepted.
    assertArrayEquals(new byte[] {5}, fds.getFdsProjectById(4294967295L)
        .getFdsSignaturesBySessionDescShortNameAndType("SESD_019_7101_ABC_ABCD_01", "E")
        .getFdsSignatureByDataBlockShortName("DB_C").getFwSignature());
  }

  @Test
  public void malformedSignatureFileIsRejected() throws Exception {
    String[][] faults = {
        {"VERSION=\"3.0.0\"", "VERSION=\"2.9.0\""},
        {"ID=\"4294967295\"", "ID=\"4294967296\""},
        {"TYPE=\"E\"", "TYPE=\"e\""},
        {"DB_B<", "DB_A<"}}; // the same DATABLOCK-SNREF twice
    for (String[] f : faults) {
      // Also rejected are an older VERSION, a project ID of 2^32, and a lowercase signature type.
      assertFalse(f[1], new FdsProjectsParserImpl(Files.LOGGER, null).readXML(Files.variant(dir.newFolder(), "fds.sig", f[0], f[1])));
    }
  }
}
