/* Stand-in for the D-server: a request parameter (of a service, a job's input, a comparam). */
package dserver;

import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;

public class RequestParameter extends Parameter implements MCDRequestParameter
{
    RequestParameter(DbParameter pDb)
    {
        super(pDb);
    }

    Parameter newChild(DbParameter pDb)
    {
        return new RequestParameter(pDb);
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDREQUESTPARAMETER;
    }

    public DbParameter.Request getDbObject()
    {
        return (DbParameter.Request) db;
    }

    public MCDRequestParameters getParameters()
    {
        return new RequestParameters(children);
    }

    /** Adds p elements to a field (made from its element template). */
    public void addParameters(long p) throws MCDException
    {
        for (long i = 0; i < p; i++)
        {
            addElement();
        }
    }
}
