/* Stand-in for the D-server: a runtime object (DIAG-COMM primitive, parameter) named by its DB object. */
package dserver;

public abstract class RuntimeObject<D extends DbObject>
{
    final D db;

    RuntimeObject(D pDb)
    {
        db = pDb;
    }

    public String getShortName()
    {
        return db.shortName;
    }

    public String getLongName()
    {
        return db.longName;
    }

    public String getDescription()
    {
        return db.description;
    }
}
