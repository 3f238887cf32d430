/* Stand-in for the D-server: the start and stop communication primitives. */
package dserver;

import asam.d.MCDExecutionState;
import asam.d.MCDLogicalLinkState;
import asam.d.MCDObjectType;
import asam.d.MCDException;
import asam.d.MCDResultType;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;

/**
 * Answered from the ECU file's entry "StartCommunication" / "StopCommunication" in "services"
 * when there is one, else positive without a response. Unless it failed, the logical link is
 * then in eCOMMUNICATION (start) or eONLINE (stop).
 */
public abstract class Control extends DiagComPrimitive
{
    Control(Host pHost, DbDiagComm pDb)
    {
        super(pHost, pDb);
    }

    abstract int linkStateAfter();

    Result run() throws MCDException
    {
        Result r;
        if (db.answers != null)
        {
            r = answer(request.pdu, db.sid);
        }
        else
        {
            // With no ECU file entry nothing is sent to an ECU, yet the result is positive with no
            // response and the link state changes.
            r = new Result(MCDResultType.eREQUEST_AND_RESPONSE, db.shortName, null, host.ecu.location.accessKey, host.linkState);
            r.executionState = Integer.valueOf(MCDExecutionState.eALL_POSITIVE);
        }
        if (!r.hasError())
        {
            host.linkState = linkStateAfter();
            r.logicalLinkState = host.linkState;
        }
        return r;
    }

    public static class Start extends Control implements MCDStartCommunication
    {
        Start(Host pHost, DbDiagComm pDb)
        {
            super(pHost, pDb);
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDSTARTCOMMUNICATION;
        }

        int linkStateAfter()
        {
            return MCDLogicalLinkState.eCOMMUNICATION;
        }
    }

    public static class Stop extends Control implements MCDStopCommunication
    {
        Stop(Host pHost, DbDiagComm pDb)
        {
            super(pHost, pDb);
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDSTOPCOMMUNICATION;
        }

        int linkStateAfter()
        {
            return MCDLogicalLinkState.eONLINE;
        }
    }
}
