/* Stand-in for the D-server: the comparam primitive (MCDProtocolParameterSet) on the link's comparams of the ECU file. */
package dserver;

import asam.d.MCDExecutionState;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDResultType;

/**
 * Its request parameters are the comparams of the ECU file with their values from the file;
 * fetchValue(s)FromInterface loads the link's current values into them, executeSync writes all
 * of them into the link's comparams.
 */
public class ProtocolParameterSet extends DiagComPrimitive implements MCDProtocolParameterSet
{
    ProtocolParameterSet(Host pHost, DbDiagComm pDb)
    {
        super(pHost, pDb);
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDPROTOCOLPARAMETERSET;
    }

    public void fetchValueFromInterface(String p) throws MCDException
    {
        Parameter param = Parameter.child(request.params, p);
        if (param.value != null && host.comparams.containsKey(p))
        {
            param.value.assign(host.comparams.get(p));
        }
    }

    public void fetchValuesFromInterface() throws MCDException
    {
        for (Parameter param : request.params)
        {
            fetchValueFromInterface(param.getShortName());
        }
    }

    Result run()
    {
        for (Parameter param : request.params)
        {
            if (param.value != null)
            {
                host.comparams.put(param.getShortName(), param.value.copy());
            }
        }
        Result r = new Result(MCDResultType.eREQUEST_AND_RESPONSE, db.shortName, null, host.ecu.location.accessKey, host.linkState);
        r.executionState = Integer.valueOf(MCDExecutionState.eALL_POSITIVE);
        return r;
    }
}
