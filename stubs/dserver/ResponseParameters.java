/* Stand-in for the D-server: a list of response parameters (of a response, or the children of one) with the add methods of fields and multiplexers. */
package dserver;

import java.util.List;

import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObject;
import asam.d.MCDObjectType;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

/**
 * The parent is the response (top level) or the parameter whose children these are. The add
 * methods work on that parent parameter: addElement on a field, addMuxBranch on a multiplexer.
 */
public class ResponseParameters implements MCDResponseParameters
{
    private final MCDObject parent;
    final List<Parameter> list;

    ResponseParameters(MCDObject pParent, List<Parameter> pList)
    {
        parent = pParent;
        list = pList;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDRESPONSEPARAMETERS;
    }

    public MCDObject getParent()
    {
        return parent;
    }

    public long getCount()
    {
        return list.size();
    }

    public MCDResponseParameter getItemByIndex(long i) throws MCDException
    {
        return (ResponseParameter) Parameter.at(list, i);
    }

    public MCDResponseParameter getItemByName(String n) throws MCDException
    {
        return (ResponseParameter) Parameter.child(list, n);
    }

    public String[] getNames()
    {
        return Parameter.names(list);
    }

    public MCDResponseParameter addElement() throws MCDException
    {
        return (ResponseParameter) owner().addElement();
    }

    public MCDResponseParameter addElementWithContent(MCDResponseParameter p) throws MCDException
    {
        Parameter element = owner().addElement();
        element.copyFrom(p);
        return (ResponseParameter) element;
    }

    public MCDResponseParameter addMuxBranch(String p) throws MCDException
    {
        return (ResponseParameter) owner().selectCase(p);
    }

    public MCDResponseParameter addMuxBranchByIndexWithContent(short i, MCDResponseParameters p) throws MCDException
    {
        Parameter branch = owner().selectCase(i);
        branch.copyChildren(p);
        return (ResponseParameter) branch;
    }

    public MCDResponseParameter addMuxBranchWithContent(String n, MCDResponseParameters p) throws MCDException
    {
        Parameter branch = owner().selectCase(n);
        branch.copyChildren(p);
        return (ResponseParameter) branch;
    }

    private Parameter owner() throws MCDException
    {
        if (!(parent instanceof Parameter))
        {
            throw McdError.par(MCDErrorCodes.eRT_METHOD_NOT_SUPPORTED_FOR_PARAMETER_TYPE, "the top-level parameters of a response are no field or multiplexer");
        }
        return (Parameter) parent;
    }
}
