/* Stand-in for the D-server: a diagnostic service answered from the ECU file, and the hex service answered by its request PDU. */
package dserver;

import asam.d.MCDService;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;

import com.softing.dts.DtsHexService;

public class Service extends DiagComPrimitive implements MCDService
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
        Result result = answer(request.pdu, db.sid);
        host.changeSpeed(request);
        return result;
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
            for (java.util.Map.Entry<String, Answer.Queue> e : host.ecu.hex.entrySet())
            {
                String key = e.getKey();
                if (answers == null && key.endsWith(" *") && (Value.hex(pdu) + " ").startsWith(key.substring(0, key.length() - 1)))
                {
                    answers = e.getValue();
                }
            }
            if (answers == null)
            {
                throw McdError.db(MCDErrorCodes.eDB_ELEMENT_NOT_AVAILABLE, "the ECU file has no \"hex\" answer for the request PDU " + Value.hex(pdu));
            }
            return answers.take().toResult(db.shortName, pdu.length > 0 ? null : serviceId, pdu, host.ecu.location.accessKey, host.linkState, errors);
        }
    }
}
