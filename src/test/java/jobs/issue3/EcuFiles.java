package jobs.issue3;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a job of issue 3 on its ECU file in src/test/resources/issue3, with text replacements.
 */
final class EcuFiles
{
    private EcuFiles()
    {
    }

    /** Runs the job of pName.json (a job class of com.jalsazo.audi.b8.jobs.mcd201) after replacing each pReplacements[2i] by pReplacements[2i+1]. */
    static Host run(String pName, String pJob, String... pReplacements) throws IOException
    {
        String text = new String(Files.readAllBytes(new File("src/test/resources/issue3/" + pName + ".json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pReplacements.length; i += 2)
        {
            if (!text.contains(pReplacements[i]))
            {
                throw new IllegalArgumentException(pName + ".json has no " + pReplacements[i]);
            }
            text = text.replace(pReplacements[i], pReplacements[i + 1]);
        }
        File file = File.createTempFile("ecu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Run.run(file, "com.jalsazo.audi.b8.jobs.mcd201." + pJob);
    }
}
