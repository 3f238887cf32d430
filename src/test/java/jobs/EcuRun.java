/*
 * Prepares and runs ECU files for the job tests. The file's text is read as UTF-8, each
 * replacement pair is applied in order, and the result is written to a temporary JSON file that
 * dserver.Run.run executes, optionally with a job class name. The String overloads resolve their
 * path under DIR and all lead into the File overload, which gets its text from text().
 */
package jobs;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs the job of an ECU file of src/test/resources (pEcuFile: e.g. "lists/x.json") through the stand-in D-server, with text replacements. */
public final class EcuRun
{
    /**
     * Relative to the working directory, and ends with a slash so callers append a relative path
     * directly.
     */
    public static final String DIR = "src/test/resources/";

    private EcuRun()
    {
    }

    public static Host run(String pEcuFile, String... pReplacements) throws IOException
    {
        return run(new File(DIR + pEcuFile), null, pReplacements);
    }

    /** Runs pJob instead of the file's job. */
    public static Host run(String pEcuFile, Class<?> pJob, String... pReplacements) throws IOException
    {
        return run(new File(DIR + pEcuFile), pJob, pReplacements);
    }

    /** Runs pJob (null: the file's job) on an ECU file anywhere. */
    public static Host run(File pEcuFile, Class<?> pJob, String... pReplacements) throws IOException
    {
        // Each call gets its own temporary file, so one run never sees another's edits and the
        // source file is never changed; deleteOnExit removes the file when the JVM ends.
        File file = File.createTempFile("ecu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text(pEcuFile, pReplacements).getBytes(StandardCharsets.UTF_8));
        // Only the class name is handed on; null leaves the choice of job to the file.
        return Run.run(file, pJob == null ? null : pJob.getName());
    }

    /** The text of pFile after replacing each pReplacements[2i] (which must be in it) by pReplacements[2i+1]. */
    public static String text(File pFile, String... pReplacements) throws IOException
    {
        String text = new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.UTF_8);
        // pReplacements must hold pairs; later pairs see the text as earlier pairs left it.
        for (int i = 0; i < pReplacements.length; i += 2)
        {
            // An absent target fails the test instead of letting it pass unchanged; replace then
            // swaps every occurrence, not only the first.
            if (!text.contains(pReplacements[i]))
            {
                throw new IllegalArgumentException(pReplacements[i] + " is not in " + pFile);
            }
            text = text.replace(pReplacements[i], pReplacements[i + 1]);
        }
        return text;
    }
}
