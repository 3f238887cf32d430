package jobs.issue10;

import dserver.Host;
import dserver.Run;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs the job of an ECU file of src/test/resources/issue10 through the stand-in D-server, with text replacements. */
final class EcuRun
{
    static final String DIR = "src/test/resources/issue10/";

    private EcuRun()
    {
    }

    static Host run(String pEcuFile, String... pReplacements) throws IOException
    {
        String text = new String(Files.readAllBytes(new File(DIR + pEcuFile).toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pReplacements.length; i += 2)
        {
            if (!text.contains(pReplacements[i]))
            {
                throw new IllegalArgumentException(pReplacements[i] + " is not in " + pEcuFile);
            }
            text = text.replace(pReplacements[i], pReplacements[i + 1]);
        }
        File file = File.createTempFile("ecu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Run.run(file, null);
    }
}
