/* Stand-in for the D-server: the logical link to the simulated ECU. Its class name is the one DServerVendor knows as Softing DTS. */
package com.softing.dts;

import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDbLogicalLink;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagService;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDObjectType;
import asam.d.MCDParameterizationException;

import dserver.Host;
import dserver.McdError;

/**
 * Makes the primitives of the ECU file (through its {@link Host}); see dserver.EcuFile for the file.
 */
public class DtsLogicalLinkImpl implements MCDLogicalLink
{
    private final Host host;

    public DtsLogicalLinkImpl(Host pHost)
    {
        host = pHost;
    }

    public Host getHost()
    {
        return host;
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDLOGICALLINK;
    }

    public String getShortName()
    {
        return host.dbLogicalLink().getShortName();
    }

    public String getLongName()
    {
        return host.dbLogicalLink().getLongName();
    }

    public String getDescription()
    {
        return host.dbLogicalLink().getDescription();
    }

    public MCDDbLogicalLink getDbObject()
    {
        return host.dbLogicalLink();
    }

    /**
     * Only the primitive's short name is used to find it in the ECU file; the rest of the DB
     * object passed in is ignored.
     */
    public MCDDiagComPrimitive createDiagComPrimitiveByDbObject(MCDDbDiagComPrimitive p) throws MCDException
    {
        return host.createByName(p.getShortName());
    }

    public MCDDiagComPrimitive createDiagComPrimitiveByName(String n) throws MCDException
    {
        return host.createByName(n);
    }

    public MCDDiagComPrimitive createDiagComPrimitiveBySemanticAttribute(String s) throws MCDException
    {
        return host.createBySemantic(s);
    }

    public MCDDiagComPrimitive createDiagComPrimitiveByType(int t) throws MCDException
    {
        return host.createByType(t);
    }

    /** The ECU file has no dynamic identifiers. */
    public MCDDiagService createDynIdComPrimitiveByTypeAndDefinitionMode(int t, String m) throws MCDException
    {
        // Always throws in this stub, whereas an ASAM MCD-3 D server creates a primitive for a
        // dynamically defined identifier here.
        throw new MCDParameterizationException(new McdError(MCDErrorCodes.eRT_FEATURE_NOT_AVAILABLE,
                "the stand-in has no dynamically defined identifiers (type " + t + ", mode " + m + ")"));
    }

    public void removeDiagComPrimitive(MCDDiagComPrimitive p)
    {
        host.remove(p);
    }
}
