/* Stand-in for the D-server: what all primitives of the stand-in share (request, errors, execution logged by the host). */
package dserver;

import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagComPrimitiveState;
import asam.d.MCDErrorCodes;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDRequest;
import asam.d.MCDResult;

/**
 * executeSync logs the execution with the host (short name, request values, PDU), lets the
 * subclass answer it, and logs the answer. Primitives run synchronously: the state is always
 * eIDLE and cancel has nothing to cancel. A primitive removed from the link cannot run any more.
 */
public abstract class DiagComPrimitive extends RuntimeObject<DbDiagComm> implements MCDDiagComPrimitive
{
    final Host host;
    final Request request;
    final McdError.Errors errors = new McdError.Errors();
    boolean removed;
    int transmissionMode;

    DiagComPrimitive(Host pHost, DbDiagComm pDb)
    {
        super(pDb);
        host = pHost;
        request = new Request(pDb);
    }

    /** The answer of one execution. */
    abstract Result run() throws MCDException;

    public MCDResult executeSync() throws MCDException
    {
        if (removed)
        {
            throw McdError.pv(MCDErrorCodes.eRT_INVALID_OBJECT, db.shortName + " has been removed from the logical link");
        }
        errors.list.clear();
        Host.Execution execution = host.started(this);
        try
        {
            Result result = run();
            execution.finished(result);
            return result;
        }
        catch (MCDException e)
        {
            execution.answer = "exception " + e.getError();
            throw e;
        }
    }

    /** The next answer of the ECU file for this DIAG-COMM. */
    Result answer(byte[] pRequestPdu, Integer pSid) throws MCDException
    {
        if (db.answers == null)
        {
            throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, "the ECU file has no answers for " + db.shortName);
        }
        return db.answers.take().toResult(db.shortName, pSid, pRequestPdu, host.ecu.location.accessKey, host.linkState, errors);
    }

    public int getState()
    {
        return MCDDiagComPrimitiveState.eIDLE;
    }

    public void cancel()
    {
        // executions are synchronous: nothing is pending
    }

    public MCDDbDiagComPrimitive getDbObject()
    {
        return db;
    }

    public MCDErrors getErrors()
    {
        return errors;
    }

    public MCDRequest getRequest()
    {
        return request;
    }

    /** MCDService: back to the request parameters' default values of the ECU file. */
    public void resetToDefaultValues()
    {
        request.reset();
    }

    /** MCDService: kept; it changes nothing in the answers. */
    public void setRuntimeTransmissionMode(int p)
    {
        transmissionMode = p;
    }

    @Override
    public String toString()
    {
        return db.shortName;
    }
}
