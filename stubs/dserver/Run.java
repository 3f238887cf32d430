/* Stand-in for the D-server: the host's start - reads an ECU file, runs a job class on it, prints the final result and the job's status. */
package dserver;

import java.io.File;
import java.io.IOException;

/**
 * java dserver.Run &lt;ecu-file.json&gt; [job class]
 * <p>
 * Runs the job class (default: the ECU file's job.class) with the ECU file's input parameters
 * on a logical link to the ECU the file describes, then prints the DIAG-COMMs executed, the
 * final result (response short names, every parameter name = value, nested ones indented) and
 * the job's status (the result's execution state and error). The file format: see {@link EcuFile}.
 * Tests call {@link #run(File, String)}.
 */
public final class Run
{
    private Run()
    {
    }

    /** Runs pJobClass (null: the file's job.class) on the ECU of pEcuFile; the returned host holds the final result and the executions. */
    public static Host run(File pEcuFile, String pJobClass) throws IOException
    {
        Host host = new Host(EcuFile.load(pEcuFile));
        host.runJob(pJobClass);
        return host;
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 1 || args.length > 2)
        {
            System.err.println("usage: java dserver.Run <ecu-file.json> [job class]");
            System.exit(2);
        }
        Host host;
        try
        {
            host = run(new File(args[0]), args.length > 1 ? args[1] : null);
        }
        catch (IllegalArgumentException e)
        {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }
        System.out.println("DIAG-COMM executions:");
        for (Host.Execution e : host.getExecutions())
        {
            System.out.println("  " + e);
        }
        System.out.print(host.describe());
        if (host.getThrown() != null)
        {
            host.getThrown().printStackTrace();
        }
        System.exit(host.getFinalResult() == null || host.getThrown() != null ? 1 : 0);
    }
}
