/* Stand-in for the D-server: one response of a result (an ECU answer from the ECU file, or a response a job added). */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDAccessKey;
import asam.d.MCDDataType;
import asam.d.MCDError;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObject;
import asam.d.MCDObjectType;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponseState;
import asam.d.MCDValue;

public class Response implements MCDResponse
{
    private final Responses parent;
    private final String shortName;
    final boolean positive;
    private final byte[] pdu;
    private final MCDAccessKey accessKey;
    final List<Parameter> params = new ArrayList<Parameter>();
    private MCDError error;

    Response(Responses pParent, String pShortName, boolean pPositive, byte[] pPdu, MCDAccessKey pAccessKey, List<DbParameter> pParams)
    {
        parent = pParent;
        shortName = pShortName;
        positive = pPositive;
        pdu = pPdu;
        accessKey = pAccessKey;
        for (DbParameter p : pParams)
        {
            ResponseParameter rp = new ResponseParameter(p);
            rp.parent = this;
            params.add(rp);
        }
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDRESPONSE;
    }

    public String getShortName()
    {
        return shortName;
    }

    /**
     * The long name is only the short name again and the description is always empty in this stub,
     * whereas a D-server takes both from the database.
     */
    public String getLongName()
    {
        return shortName;
    }

    public String getDescription()
    {
        return "";
    }

    public MCDAccessKey getAccessKeyOfLocation()
    {
        return accessKey;
    }

    public MCDError getError()
    {
        return error != null ? error : new McdError(MCDErrorCodes.eNO_ERROR, "");
    }

    public boolean hasError()
    {
        return error != null;
    }

    public MCDObject getParent()
    {
        return parent;
    }

    /** The PDU as an A_BYTEFIELD. */
    public MCDValue getResponseMessage() throws MCDException
    {
        Value v = new Value(MCDDataType.eA_BYTEFIELD);
        v.setBytefield(pdu);
        return v;
    }

    public MCDResponseParameters getResponseParameters()
    {
        return new ResponseParameters(this, params);
    }

    /** eACKNOWLEDGED for a positive response, eNOT_ACKNOWLEDGED for a negative one. */
    public int getState()
    {
        return positive ? MCDResponseState.eACKNOWLEDGED : MCDResponseState.eNOT_ACKNOWLEDGED;
    }
}
