/* Stand-in for the D-server: the special data groups of a database object (the ECU file gives those of flash sessions). */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDDbSpecialDataGroup;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;

public class DbSdgs implements MCDDbSpecialDataGroups
{
    final List<MCDDbSpecialDataGroup> list = new ArrayList<MCDDbSpecialDataGroup>();

    public int getObjectType()
    {
        return MCDObjectType.eMCDDBSPECIALDATAGROUPS;
    }

    public long getCount()
    {
        return list.size();
    }

    public MCDDbSpecialDataGroup getItemByIndex(long i) throws MCDException
    {
        if (i < 0 || i >= list.size())
        {
            throw McdError.par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "special data group index " + i + " of " + list.size());
        }
        return list.get((int) i);
    }
}
