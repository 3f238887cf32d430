/* Stand-in for the D-server: what request and response parameters share (value, children, field elements, multiplexer branch). */
package dserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import asam.d.MCDDataType;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDRangeInfo;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;
import asam.d.MCDValue;

import com.softing.dts.DtsParameter;

/**
 * A runtime parameter made from its DB parameter: a leaf holds a value (a copy of the default),
 * a structure its children, a field its elements (made from the element template), a multiplexer
 * its selected branch (one of its cases). The value of a field is its number of elements, that
 * of a structure its number of children, that of a multiplexer the index of its selected case.
 */
public abstract class Parameter extends RuntimeObject<DbParameter> implements DtsParameter
{
    final List<Parameter> children = new ArrayList<Parameter>();
    /** The leaf's value. */
    Value value;
    /** Index of the selected case of a multiplexer, or -1. */
    int caseIndex = -1;

    Parameter(DbParameter pDb)
    {
        super(pDb);
        if (db.kind() == DbParameter.Kind.LEAF)
        {
            value = db.defaultValue.copy();
        }
        for (DbParameter child : db.children)
        {
            children.add(newChild(child));
        }
        if (db.kind() == DbParameter.Kind.MUX && !db.children.isEmpty())
        {
            caseIndex = db.templates.indexOf(findCase(db.children.get(0).shortName));
        }
    }

    /** A child parameter of the same side. */
    abstract Parameter newChild(DbParameter pDb);

    public int getType()
    {
        return db.type;
    }

    public int getDataType()
    {
        return db.dataType;
    }

    public String getUnit()
    {
        return db.unit;
    }

    public String getUnitTextID()
    {
        return "";
    }

    /**
     * Range info is always eVALUE_VALID here, whatever the value, whereas a D-server reports
     * whether the current value is valid, out of range or undefined.
     */
    public int getValueRangeInfo()
    {
        return MCDRangeInfo.eVALUE_VALID;
    }

    /** A leaf's own value (changes to it change the parameter); the count / case index of a structure or field / multiplexer. */
    public MCDValue getValue() throws MCDException
    {
        switch (db.kind())
        {
            case LEAF:
                return value;
            case FIELD:
                return count(children.size());
            case MUX:
                return count(caseIndex < 0 ? 0 : caseIndex);
            default:
                return count(children.size());
        }
    }

    /** Takes the value, converted to this parameter's data type and text table. */
    public void setValue(MCDValue p) throws MCDException
    {
        if (db.kind() != DbParameter.Kind.LEAF)
        {
            throw McdError.par(MCDErrorCodes.eRT_METHOD_NOT_SUPPORTED_FOR_PARAMETER_TYPE,
                    "setValue on " + db.shortName + " of type " + Value.typeName(db.type));
        }
        if (p == null)
        {
            throw McdError.par(MCDErrorCodes.ePAR_INVALID_VALUE, "setValue(null) on " + db.shortName);
        }
        value.assign(p);
    }

    /** A new value of this parameter's data type and text table, holding the default. */
    public MCDValue createValue()
    {
        return db.kind() == DbParameter.Kind.LEAF ? db.defaultValue.copy() : new Value(MCDDataType.eA_UINT32);
    }

    /** The code of a text-table value (A_UINT32); otherwise a copy of the value. */
    public MCDValue getCodedValue() throws MCDException
    {
        MCDValue physical = getValue();
        if (db.textTable != null)
        {
            Value coded = new Value(MCDDataType.eA_UINT32);
            coded.setUint32(physical.getUint32());
            return coded;
        }
        // Apart from text tables, no conversion is applied: the coded value is a copy of the
        // physical one. A D-server returns the value from before the parameter's computation
        // method, which differs, for example, under a linear scaling.
        return physical instanceof Value ? ((Value) physical).copy() : physical;
    }

    /** Adds an element made from the field's element template. */
    Parameter addElement() throws MCDException
    {
        if (db.kind() != DbParameter.Kind.FIELD || db.templates.isEmpty())
        {
            throw McdError.par(MCDErrorCodes.ePAR_MCD_NO_DYNAMIC_FIELD, db.shortName + " is no field with an element template");
        }
        if (children.size() >= db.getMaxNumberOfItems())
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, db.shortName + " has its maximum of " + db.getMaxNumberOfItems() + " elements");
        }
        Parameter element = newChild(db.templates.get(0));
        children.add(element);
        return element;
    }

    /** Selects the multiplexer case with this index, as a new branch made from the case. */
    Parameter selectCase(int pIndex) throws MCDException
    {
        if (db.kind() != DbParameter.Kind.MUX)
        {
            throw McdError.par(MCDErrorCodes.eRT_METHOD_NOT_SUPPORTED_FOR_PARAMETER_TYPE, db.shortName + " is no multiplexer");
        }
        if (pIndex < 0 || pIndex >= db.templates.size())
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "case index " + pIndex + " of multiplexer " + db.shortName
                    + " with cases " + DbParameter.names(db.templates));
        }
        children.clear();
        children.add(newChild(db.templates.get(pIndex)));
        caseIndex = pIndex;
        return children.get(0);
    }

    Parameter selectCase(String pName) throws MCDException
    {
        if (db.kind() == DbParameter.Kind.MUX && findCase(pName) == null)
        {
            throw McdError.par(MCDErrorCodes.ePAR_ITEM_NOT_FOUND, "multiplexer " + db.shortName + " has no case " + pName
                    + " (there are " + DbParameter.names(db.templates) + ")");
        }
        return selectCase(db.templates.indexOf(findCase(pName)));
    }

    private DbParameter findCase(String pName)
    {
        for (DbParameter c : db.templates)
        {
            if (c.shortName.equals(pName))
            {
                return c;
            }
        }
        return null;
    }

    /** Copies the content of a response parameter into this one (values, elements, branch, children by name). */
    void copyFrom(MCDResponseParameter pSource) throws MCDException
    {
        switch (db.kind())
        {
            case LEAF:
                setValue(pSource.getValue());
                break;
            case FIELD:
                MCDResponseParameters elements = pSource.getParameters();
                children.clear();
                for (long i = 0; i < elements.getCount(); i++)
                {
                    addElement().copyFrom(elements.getItemByIndex(i));
                }
                break;
            case MUX:
                MCDResponseParameters branches = pSource.getParameters();
                if (branches.getCount() > 0)
                {
                    MCDResponseParameter branch = branches.getItemByIndex(0);
                    selectCase(branch.getShortName()).copyChildren(branch.getParameters());
                }
                break;
            default:
                copyChildren(pSource.getParameters());
                break;
        }
    }

    /** Copies the source parameters into the children of the same names. */
    void copyChildren(MCDResponseParameters pSource) throws MCDException
    {
        for (long i = 0; i < pSource.getCount(); i++)
        {
            MCDResponseParameter source = pSource.getItemByIndex(i);
            child(children, source.getShortName()).copyFrom(source);
        }
    }

    static Parameter child(List<Parameter> pList, String pName) throws MCDException
    {
        for (Parameter p : pList)
        {
            if (p.db.shortName.equals(pName))
            {
                return p;
            }
        }
        List<String> names = new ArrayList<String>();
        for (Parameter p : pList)
        {
            names.add(p.db.shortName);
        }
        throw McdError.par(MCDErrorCodes.ePAR_ITEM_NOT_FOUND, "no parameter " + pName + " (there are " + names + ")");
    }

    static Parameter at(List<Parameter> pList, long i) throws MCDException
    {
        if (i < 0 || i >= pList.size())
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "parameter index " + i + " of " + pList.size());
        }
        return pList.get((int) i);
    }

    static String[] names(List<Parameter> pList)
    {
        String[] names = new String[pList.size()];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = pList.get(i).db.shortName;
        }
        return names;
    }

    /** Puts "name" = value string of every leaf into pOut: children as "parent.child", field elements as "field[i]". */
    static void flatten(List<Parameter> pList, String pPrefix, Map<String, String> pOut)
    {
        for (Parameter p : pList)
        {
            p.flatten(pPrefix.isEmpty() ? p.db.shortName : pPrefix + "." + p.db.shortName, pOut);
        }
    }

    private void flatten(String pName, Map<String, String> pOut)
    {
        if (db.kind() == DbParameter.Kind.LEAF)
        {
            pOut.put(pName, value.getValueAsString());
        }
        else if (db.kind() == DbParameter.Kind.FIELD)
        {
            for (int e = 0; e < children.size(); e++)
            {
                children.get(e).flatten(pName + "[" + e + "]", pOut);
            }
        }
        else
        {
            flatten(children, pName, pOut);
        }
    }

    /** "name = value" lines, children indented below their parent. */
    static void print(List<Parameter> pList, String pIndent, StringBuilder pOut)
    {
        for (Parameter sp : pList)
        {
            pOut.append(pIndent).append(sp.db.shortName);
            if (sp.db.kind() == DbParameter.Kind.LEAF)
            {
                pOut.append(" = ").append(sp.value.getValueAsString());
                if (sp.db.textTable != null)
                {
                    try
                    {
                        pOut.append(" (").append(sp.value.getUint32()).append(")");
                    }
                    catch (MCDException e)
                    {
                        // a text the table lacks has no code
                    }
                }
            }
            else if (sp.db.kind() == DbParameter.Kind.FIELD)
            {
                pOut.append(" (").append(sp.children.size()).append(" elements)");
            }
            if (sp instanceof ResponseParameter && ((ResponseParameter) sp).hasError())
            {
                pOut.append("  [error ").append(((ResponseParameter) sp).getError()).append("]");
            }
            pOut.append(System.lineSeparator());
            print(sp.children, pIndent + "  ", pOut);
        }
    }

    private static Value count(long p) throws MCDException
    {
        Value v = new Value(MCDDataType.eA_UINT32);
        v.setUint32(p);
        return v;
    }

    @Override
    public String toString()
    {
        return db.shortName + (value != null ? " = " + value.getValueAsString() : "");
    }
}
