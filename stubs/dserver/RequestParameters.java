/* Stand-in for the D-server: a list of request parameters (top level of a request, or the children of one). */
package dserver;

import java.util.List;

import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;

public class RequestParameters implements MCDRequestParameters
{
    final List<Parameter> list;

    RequestParameters(List<Parameter> pList)
    {
        list = pList;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDREQUESTPARAMETERS;
    }

    public long getCount()
    {
        return list.size();
    }

    public MCDRequestParameter getItemByIndex(long i) throws MCDException
    {
        return (RequestParameter) Parameter.at(list, i);
    }

    public MCDRequestParameter getItemByName(String n) throws MCDException
    {
        return (RequestParameter) Parameter.child(list, n);
    }

    public String[] getNames()
    {
        return Parameter.names(list);
    }
}
