/* Stand-in for the D-server: a response parameter (of an ECU answer, or a job's output). */
package dserver;

import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDError;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObject;
import asam.d.MCDObjectType;
import asam.d.MCDResponseParameters;

import com.softing.dts.DtsResponseParameter;

public class ResponseParameter extends Parameter implements DtsResponseParameter
{
    private MCDError error;
    /** The response or response parameter this one is a child of. */
    MCDObject parent;

    ResponseParameter(DbParameter pDb)
    {
        super(pDb);
    }

    Parameter newChild(DbParameter pDb)
    {
        ResponseParameter child = new ResponseParameter(pDb);
        child.parent = this;
        return child;
    }

    /** The response parameters holding this one. */
    public MCDObject getParent()
    {
        return parent instanceof Response ? ((Response) parent).getResponseParameters() : ((ResponseParameter) parent).getParameters();
    }

    /** The DB byte length, else the value's length. */
    public long getByteLength() throws MCDException
    {
        return db.length != null ? db.getByteLength() : getValue().getLength();
    }

    /** The stand-in encodes no PDUs: every parameter starts at byte 0. */
    public long getBytePos()
    {
        return 0;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDRESPONSEPARAMETER;
    }

    public DbParameter.Response getDbObject()
    {
        return (DbParameter.Response) db;
    }

    public MCDResponseParameters getParameters()
    {
        return new ResponseParameters(this, children);
    }

    /** The DB DTC of the response's location (the ECU file's "dtcs") whose trouble code is this parameter's value. */
    public MCDDbDiagTroubleCode getDbDTC() throws MCDException
    {
        MCDObject p = parent;
        while (p instanceof ResponseParameter)
        {
            p = ((ResponseParameter) p).parent;
        }
        return ((DbLocation.Key) ((Response) p).getAccessKeyOfLocation()).location.getDbDTC(getValue().getUint32());
    }

    public MCDError getError()
    {
        return error != null ? error : new McdError(MCDErrorCodes.eNO_ERROR, "");
    }

    public boolean hasError()
    {
        return error != null;
    }

    public void setError(MCDError p)
    {
        error = p == null || p.getCode() == MCDErrorCodes.eNO_ERROR ? null : p;
    }

    /** The text ID of the text table element of the value ("" without a text table). */
    public String getValueTextID()
    {
        return db.textTable == null ? "" : db.textTable.textId(value.getValueAsString());
    }
}
