package jobs.issue7;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a job through the stand-in D-server on an ECU file of src/test/resources/issue7, after
 * text replacements (pairs: old, new) in the file.
 */
final class Ecu
{
    private Ecu()
    {
    }

    static Host run(String pFile, String... pReplacements) throws IOException
    {
        File file = new File("src/test/resources/issue7/" + pFile);
        if (pReplacements.length > 0)
        {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (int i = 0; i < pReplacements.length; i += 2)
            {
                if (!text.contains(pReplacements[i]))
                {
                    throw new IllegalArgumentException(pFile + " has no " + pReplacements[i]);
                }
                text = text.replace(pReplacements[i], pReplacements[i + 1]);
            }
            file = File.createTempFile("ecu", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        return Run.run(file, null);
    }
}
