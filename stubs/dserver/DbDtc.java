/* Stand-in for the D-server: a DB diagnostic trouble code of the location, read from the ECU file's "dtcs". */
package dserver;

import asam.d.MCDDbDiagTroubleCode;
import asam.d.MCDDbSpecialDataGroups;
import asam.d.MCDObjectType;

/** Trouble code, display trouble code, text (and its text ID) and level. */
public class DbDtc extends DbObject implements MCDDbDiagTroubleCode
{
    final long troubleCode;
    String displayTroubleCode;
    String text;
    String textId;
    long level;
    final DbSdgs sdgs = new DbSdgs();

    DbDtc(long pTroubleCode)
    {
        // The short name is built from the trouble code, not taken from the database as a D-server
        // does.
        super(String.format("DTC_%06X", pTroubleCode), MCDObjectType.eMCDDBDIAGTROUBLECODE);
        troubleCode = pTroubleCode;
    }

    public long getTroubleCode()
    {
        return troubleCode;
    }

    public String getDisplayTroubleCode()
    {
        return displayTroubleCode;
    }

    public String getDTCText()
    {
        return text;
    }

    public String getDiagTroubleCodeTextID()
    {
        return textId;
    }

    /** The text's text ID, as the D-server gives it for the long name. */
    @Override
    public String getLongNameID()
    {
        return textId;
    }

    public long getLevel()
    {
        return level;
    }

    public MCDDbSpecialDataGroups getDbSDGs()
    {
        return sdgs;
    }
}
