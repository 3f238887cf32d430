/*
 * Takes real response parameters from a MCD3_CompoListRead run and calls AddWithContentHelperImpl
 * directly on two members of one result element. It checks that the helper refuses to copy between
 * different SHORT-NAMEs and leaves the target's value as it was.
 */
package jobs.jalsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import asam.d.MCDException;
import asam.d.MCDResponseParameters;

import com.evrirel.mcd.joblibrary2.util.impl.AddWithContentHelperImpl;
import com.evrirel.mcd.joblibrary2.util.logging.Logger;
import com.evrirel.mcd.joblibrary2.util.logging.impl.LoggerImpl;
import com.jalsazo.audi.b8.jobs.mcd201.MCD3_CompoListRead;

import java.io.IOException;

import jobs.EcuRun;

import org.junit.Test;

/**
 * The copy helper of MCD3_ReadAllDTCFreezFrame's environment data copies only between parameters
 * of the same SHORT-NAME (on response parameters of a job run).
 */
public class AddWithContentHelperTest
{
    @Test
    public void parameterOfAnotherShortNameIsNotCompleted() throws IOException, MCDException
    {
        // Element index 1 of Param_CompoListECUResul has Param_ECUCoded "no" in this scenario, so
        // any copy into it would show as a changed value.
        MCDResponseParameters ecu = EcuRun.run("jalsazo/MCD3_CompoListRead.json", MCD3_CompoListRead.class).getFinalResult().getResponses().getItemByIndex(0)
                .getResponseParameters().getItemByName("OPA_CompoListOutpu").getParameters().getItemByName("Param_CompoListECUResul")
                .getParameters().getItemByIndex(1).getParameters();
        Logger logger = new LoggerImpl(new MCD3_CompoListRead());
        // Initialised with level OFF, so the helper writes no log output during the test.
        logger.init("", Logger.LogLevel.OFF);

        // Param_ECUName and Param_ECUCoded have different SHORT-NAMEs, so the helper returns
        // false.
        assertFalse(new AddWithContentHelperImpl(logger).compareAndCompleteResponseParameter(ecu.getItemByName("Param_ECUName"), ecu.getItemByName("Param_ECUCoded")));
        assertEquals("no", ecu.getItemByName("Param_ECUCoded").getValue().getValueAsString());
    }
}
