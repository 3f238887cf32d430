/* Stand-in for the D-server: an MCDError, the MCDErrors of a primitive, and the exceptions the stand-in throws. */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDDatabaseException;
import asam.d.MCDError;
import asam.d.MCDErrorCodes;
import asam.d.MCDErrors;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDParameterizationException;
import asam.d.MCDProgramViolationException;
import asam.d.MCDSeverity;
import asam.d.MCDSystemException;

public class McdError implements MCDError
{
    private final int code;
    private final String codeDescription;
    private final int vendorCode;
    private final String vendorCodeDescription;
    private final int severity;

    public McdError(int pCode, String pCodeDescription, int pVendorCode, String pVendorCodeDescription, int pSeverity)
    {
        code = pCode;
        codeDescription = pCodeDescription == null ? "" : pCodeDescription;
        vendorCode = pVendorCode;
        vendorCodeDescription = pVendorCodeDescription == null ? "" : pVendorCodeDescription;
        severity = pSeverity;
    }

    public McdError(int pCode, String pCodeDescription)
    {
        this(pCode, pCodeDescription, 0, "", MCDSeverity.eERROR);
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDERROR;
    }

    public int getCode()
    {
        return code;
    }

    public String getCodeDescription()
    {
        return codeDescription;
    }

    public int getSeverity()
    {
        return severity;
    }

    public int getVendorCode()
    {
        return vendorCode;
    }

    public String getVendorCodeDescription()
    {
        return vendorCodeDescription;
    }

    /** "53327 eRT_SERVICE_EXECUTION_FAILED: description (vendor 13: text)". */
    @Override
    public String toString()
    {
        return code + " " + name(code) + ": " + codeDescription
                + (vendorCode != 0 || vendorCodeDescription.length() > 0 ? " (vendor " + vendorCode + ": " + vendorCodeDescription + ")" : "");
    }

    /** The MCDErrorCodes constant name of pCode, or "". */
    public static String name(int pCode)
    {
        for (java.lang.reflect.Field f : MCDErrorCodes.class.getFields())
        {
            try
            {
                if (f.getInt(null) == pCode)
                {
                    return f.getName();
                }
            }
            catch (IllegalAccessException e)
            {
                // public constants are readable
            }
        }
        return "";
    }

    /** The exception class that belongs to an MCDObjectType exception type, carrying pError. */
    public static MCDException exception(int pType, MCDError pError)
    {
        switch (pType)
        {
            case MCDObjectType.eMCDPARAMETERIZATIONEXCEPTION: return new MCDParameterizationException(pError);
            case MCDObjectType.eMCDDATABASEEXCEPTION: return new MCDDatabaseException(pError);
            case MCDObjectType.eMCDPROGRAMVIOLATIONEXCEPTION: return new MCDProgramViolationException(pError);
            case MCDObjectType.eMCDSYSTEMEXCEPTION: return new MCDSystemException(pError);
            default: return new MCDException(pError);
        }
    }

    static MCDParameterizationException par(int pCode, String pDescription)
    {
        return new MCDParameterizationException(new McdError(pCode, pDescription));
    }

    static MCDDatabaseException db(int pCode, String pDescription)
    {
        return new MCDDatabaseException(new McdError(pCode, pDescription));
    }

    static MCDProgramViolationException pv(int pCode, String pDescription)
    {
        return new MCDProgramViolationException(new McdError(pCode, pDescription));
    }

    /** The errors of a primitive's last execution. */
    public static class Errors implements MCDErrors
    {
        final List<MCDError> list = new ArrayList<MCDError>();

        public int getObjectType()
        {
            return MCDObjectType.eMCDERRORS;
        }

        public long getCount()
        {
            return list.size();
        }

        public MCDError getItemByIndex(long i) throws MCDException
        {
            if (i < 0 || i >= list.size())
            {
                throw par(MCDErrorCodes.ePAR_INDEX_OUT_OF_RANGE, "error index " + i + " of " + list.size());
            }
            return list.get((int) i);
        }
    }
}
