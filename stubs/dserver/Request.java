/* Stand-in for the D-server: the request of a primitive (its request parameters and, for hex services, the PDU the job entered). */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDDataType;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;

/**
 * getPDU gives the PDU the job entered; without one, the service id of the ECU file as the
 * only byte known (the stand-in does not encode parameters), else eRT_PDU_NOT_AVAILABLE.
 */
public class Request implements MCDRequest
{
    private final DbDiagComm db;
    final List<Parameter> params = new ArrayList<Parameter>();
    byte[] pdu;

    Request(DbDiagComm pDb)
    {
        db = pDb;
        reset();
    }

    /** Back to the default values of the ECU file. */
    void reset()
    {
        params.clear();
        for (DbParameter p : db.request)
        {
            params.add(new RequestParameter(p));
        }
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDREQUEST;
    }

    public MCDValue createValue()
    {
        return new Value(MCDDataType.eA_BYTEFIELD);
    }

    public void enterPDU(MCDValue p) throws MCDException
    {
        pdu = p.getBytefield();
    }

    public MCDValue getPDU() throws MCDException
    {
        byte[] bytes = pdu != null ? pdu : db.sid != null ? new byte[] { (byte) db.sid.intValue() } : null;
        if (bytes == null)
        {
            throw McdError.par(MCDErrorCodes.eRT_PDU_NOT_AVAILABLE, "no PDU entered and no sid for " + db.shortName + " in the ECU file");
        }
        Value v = new Value(MCDDataType.eA_BYTEFIELD);
        v.setBytefield(bytes);
        return v;
    }

    public MCDRequestParameters getRequestParameters()
    {
        return new RequestParameters(params);
    }
}
