/* Stand-in for the ECU: one answer of the ECU file (positive response, negative response, or none) and the queue of a DIAG-COMM's answers. */
package dserver;

import java.util.ArrayList;
import java.util.List;

import asam.d.MCDAccessKey;
import asam.d.MCDDataType;
import asam.d.MCDException;
import asam.d.MCDExecutionState;
import asam.d.MCDResultType;
import asam.d.MCDSeverity;

public class Answer
{
    enum Kind { POSITIVE, NEGATIVE, NO_RESPONSE }

    final Kind kind;
    /** The positive response (short name and parameters). */
    DbDiagComm.DbResponse response;
    /** The positive response's PDU, or null. */
    byte[] pdu;
    /** The negative response code. */
    int nrc;
    /** The error of a missing response. */
    int errorCode;
    int vendorCode;
    String errorDescription;

    Answer(Kind pKind)
    {
        kind = pKind;
    }

    /**
     * The result of one execution of pDiagComm. The service id (for the PDUs) is the ECU file's
     * "sid", else the first byte of the request PDU. A positive answer without "pdu" has the PDU
     * (sid + 0x40), or none without a service id; a negative answer has 7F sid nrc.
     */
    Result toResult(String pDiagComm, Integer pSid, byte[] pRequestPdu, MCDAccessKey pAccessKey, int pLinkState, McdError.Errors pErrors)
            throws MCDException
    {
        Result r = new Result(MCDResultType.eREQUEST_AND_RESPONSE, pDiagComm, null, pAccessKey, pLinkState);
        int sid = pSid != null ? pSid.intValue() : pRequestPdu != null && pRequestPdu.length > 0 ? pRequestPdu[0] & 0xFF : -1;
        switch (kind)
        {
            case POSITIVE:
                byte[] p = pdu != null ? pdu : sid >= 0 ? new byte[] { (byte) (sid + 0x40) } : new byte[0];
                r.responses.list.add(new Response(r.responses, response.shortName, true, p, pAccessKey, response.params));
                r.executionState = Integer.valueOf(MCDExecutionState.eALL_POSITIVE);
                break;
            case NEGATIVE:
                List<DbParameter> params = new ArrayList<DbParameter>();
                params.add(EcuFile.leaf("SIDRQ_NR", MCDDataType.eA_UINT32, Long.valueOf(sid < 0 ? 0 : sid), false));
                params.add(EcuFile.leaf("NRC", MCDDataType.eA_UINT32, Long.valueOf(nrc), false));
                byte[] negative = new byte[] { 0x7F, (byte) (sid < 0 ? 0 : sid), (byte) nrc };
                r.responses.list.add(new Response(r.responses, "NR_" + pDiagComm, false, negative, pAccessKey, params));
                r.executionState = Integer.valueOf(MCDExecutionState.eALL_NEGATIVE);
                break;
            default:
                McdError error = new McdError(errorCode, errorDescription, vendorCode, "", MCDSeverity.eERROR);
                r.setError(error);
                pErrors.list.add(error);
                r.executionState = Integer.valueOf(MCDExecutionState.eFAILED);
                break;
        }
        return r;
    }

    /** What the answer is, for the execution log: the response short name, "NRC 0x12", or "no response". */
    String describe(String pDiagComm)
    {
        switch (kind)
        {
            case POSITIVE: return response.shortName;
            case NEGATIVE: return "NR_" + pDiagComm + " (NRC 0x" + String.format("%02X", nrc) + ")";
            default: return "no response";
        }
    }

    /** The answers of one DIAG-COMM (or one hex request PDU): one per call in order, the last one repeats. */
    public static class Queue
    {
        final List<Answer> list = new ArrayList<Answer>();
        private int next;

        Answer take()
        {
            Answer a = list.get(Math.min(next, list.size() - 1));
            next++;
            return a;
        }
    }
}
