/*
 * Helpers for the parser tests: path locates a test file on the classpath under /parsers/, variant
 * writes an edited copy of one, and LOGGER is a do-nothing Logger.
 */
package parsers;

import com.evrirel.mcd.joblibrary2.util.logging.Logger;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The parsers' test files and a logger that drops every message. */
final class Files {

  /**
   * The proxy answers every Logger method: calls returning boolean get false, and all others get
   * null.
   */
  static final Logger LOGGER = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(),
      new Class<?>[] {Logger.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);

  static String path(String pName) throws Exception {
    // For a name that is not on the classpath, getResource returns null and this line throws
    // NullPointerException.
    return new File(Files.class.getResource("/parsers/" + pName).toURI()).getPath();
  }

  /** Copies a test file into pDir as x_<name>, replacing pFrom by pTo, and returns the copy's path. */
  static String variant(File pDir, String pName, String pFrom, String pTo) throws Exception {
    String content = new String(java.nio.file.Files.readAllBytes(Paths.get(path(pName))), "UTF-8");
    // Failing when the text is absent keeps a test from passing by accident on an unchanged copy.
    if (!content.contains(pFrom)) {
      throw new IllegalArgumentException(pFrom);
    }
    Path copy = new File(pDir, "x_" + pName).toPath();
    // replace changes every occurrence, and an existing copy with the same name is overwritten.
    java.nio.file.Files.write(copy, content.replace(pFrom, pTo).getBytes("UTF-8"));
    return copy.toString();
  }
}
