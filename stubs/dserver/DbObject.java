/* Stand-in for the D-server: the names every database object of the stand-in carries (from the ECU file). */
package dserver;

import asam.d.MCDDbObject;

/**
 * Short name, long name (the short name when the ECU file gives none), description (empty when
 * none) and the object type. The ID getters return "" (a DB DTC gives its "textId" from the ECU file).
 */
public abstract class DbObject implements MCDDbObject
{
    protected final String shortName;
    protected String longName;
    protected String description = "";
    protected int objectType;

    protected DbObject(String pShortName, int pObjectType)
    {
        shortName = pShortName;
        longName = pShortName;
        objectType = pObjectType;
    }

    public int getObjectType()
    {
        return objectType;
    }

    public String getShortName()
    {
        return shortName;
    }

    public String getLongName()
    {
        return longName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDescriptionID()
    {
        return "";
    }

    public String getLongNameID()
    {
        return "";
    }

    public String getUniqueObjectIdentifier()
    {
        return objectType + ":" + shortName;
    }

    @Override
    public String toString()
    {
        return shortName;
    }
}
