/* Stand-in for the D-server: the result of an execution (from the ECU file's answer) or a job's result. */
package dserver;

import asam.d.MCDAccessKey;
import asam.d.MCDError;
import asam.d.MCDErrorCodes;
import asam.d.MCDExecutionState;
import asam.d.MCDLockState;
import asam.d.MCDObjectType;
import asam.d.MCDRepetitionState;
import asam.d.MCDResult;
import asam.d.MCDResultState;

/**
 * The execution state of an ECU answer is fixed by the answer (eALL_POSITIVE, eALL_NEGATIVE,
 * eFAILED). That of a job result follows its content: eFAILED with an error, else eALL_NEGATIVE
 * when all responses are negative, eNEGATIVE when some are, else eALL_POSITIVE.
 */
public class Result implements MCDResult
{
    private final int type;
    private final String serviceShortName;
    /** The job whose result this is (its outputs are what add() adds), or null. */
    final DbJob job;
    final MCDAccessKey accessKey;
    final Responses responses = new Responses(this);
    private MCDError error;
    /** The fixed execution state, or null for a job result. */
    Integer executionState;
    /** The state of the logical link after the execution. */
    int logicalLinkState;

    Result(int pType, String pServiceShortName, DbJob pJob, MCDAccessKey pAccessKey, int pLogicalLinkState)
    {
        type = pType;
        serviceShortName = pServiceShortName;
        job = pJob;
        accessKey = pAccessKey;
        logicalLinkState = pLogicalLinkState;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDRESULT;
    }

    public MCDError getError()
    {
        return error != null ? error : new McdError(MCDErrorCodes.eNO_ERROR, "");
    }

    public Responses getResponses()
    {
        return responses;
    }

    public MCDResultState getResultState()
    {
        return new State();
    }

    public String getServiceShortName()
    {
        return serviceShortName;
    }

    public int getType()
    {
        return type;
    }

    public boolean hasError()
    {
        return error != null;
    }

    /** An error with code eNO_ERROR (or null) clears the error. */
    public void setError(MCDError p)
    {
        error = p == null || p.getCode() == MCDErrorCodes.eNO_ERROR ? null : p;
    }

    public int executionState()
    {
        if (executionState != null)
        {
            return executionState.intValue();
        }
        if (error != null)
        {
            return MCDExecutionState.eFAILED;
        }
        int negative = 0;
        for (Response r : responses.list)
        {
            negative += r.positive ? 0 : 1;
        }
        return negative == 0 ? MCDExecutionState.eALL_POSITIVE
                : negative == responses.list.size() ? MCDExecutionState.eALL_NEGATIVE : MCDExecutionState.eNEGATIVE;
    }

    /** The MCDExecutionState constant name of the execution state. */
    public String executionStateName()
    {
        for (java.lang.reflect.Field f : MCDExecutionState.class.getFields())
        {
            try
            {
                if (f.getInt(null) == executionState())
                {
                    return f.getName();
                }
            }
            catch (IllegalAccessException e)
            {
                // public constants are readable
            }
        }
        return String.valueOf(executionState());
    }

    /** The state of this result. */
    public class State implements MCDResultState
    {
        public int getObjectType()
        {
            return MCDObjectType.eMCDRESULTSTATE;
        }

        public int getExecutionState()
        {
            return executionState();
        }

        /**
         * Fixed at eLS_UNLOCKED in this stub, whereas a D-server reports the actual lock state of
         * the logical link.
         */
        public int getLogicalLinkLockState()
        {
            return MCDLockState.eLS_UNLOCKED;
        }

        public int getLogicalLinkState()
        {
            return logicalLinkState;
        }

        public int getNoOfResults()
        {
            return 1;
        }

        public int getRepetitionState()
        {
            return MCDRepetitionState.eNOT_REPEATING;
        }
    }
}
