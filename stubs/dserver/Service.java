/* Stand-in for the D-server: a diagnostic service answered from the ECU file, and the hex service answered by its request PDU. */
package dserver;

import asam.d.MCDDiagService;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;

import com.softing.dts.DtsHexService;

public class Service extends DiagComPrimitive implements MCDDiagService
{
    Service(Host pHost, DbDiagComm pDb)
    {
        super(pHost, pDb);
    }

    public int getObjectType()
    {
        return MCDObjectType.eMCDSERVICE;
    }

    Result run() throws MCDException
    {
        return answer(request.pdu, db.sid);
    }

    /** The hex service: the ECU file's "hex" answers of the PDU the job entered. */
    public static class Hex extends DiagComPrimitive implements DtsHexService
    {
        private Integer serviceId;

        Hex(Host pHost, DbDiagComm pDb)
        {
            super(pHost, pDb);
        }

        public int getObjectType()
        {
            return MCDObjectType.eMCDHEXSERVICE;
        }

        /** The service id, used for the PDUs when the entered PDU is empty. */
        public void setServiceID(byte p)
        {
            serviceId = Integer.valueOf(p & 0xFF);
        }

        Result run() throws MCDException
        {
            byte[] pdu = request.pdu != null ? request.pdu : new byte[0];
            Answer.Queue answers = host.ecu.hex.get(Value.hex(pdu));
            if (answers == null)
            {
                throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, "the ECU file has no \"hex\" answer for the request PDU " + Value.hex(pdu));
            }
            return answers.take().toResult(db.shortName, pdu.length > 0 ? null : serviceId, pdu, host.ecu.location.accessKey, host.linkState, errors);
        }
    }
}
