/* Stand-in for the D-server: one run of a job on the simulated ECU - the link's state, the primitives it makes, the log of executions, the final result. */
package dserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import asam.d.MCDDiagComPrimitive;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDLogicalLinkState;
import asam.d.MCDObjectType;
import asam.d.MCDResult;

import com.softing.dts.DtsLogicalLinkImpl;

/**
 * What {@link Run#run} returns: the final result the job sent, what it threw, the DIAG-COMM
 * executions in order (with the request values at execution time), the link's comparams.
 */
public final class Host
{
    public final EcuFile ecu;
    public final DtsLogicalLinkImpl link;
    /** The link's current comparams. */
    final Map<String, Value> comparams = new LinkedHashMap<String, Value>();
    int linkState = MCDLogicalLinkState.eONLINE;
    final List<Execution> executions = new ArrayList<Execution>();
    String jobClass;
    MCDResult finalResult;
    int finalResults;
    Throwable thrown;

    public Host(EcuFile pEcu)
    {
        ecu = pEcu;
        link = new DtsLogicalLinkImpl(this);
        for (DbParameter p : ecu.comparams)
        {
            if (p.defaultValue != null)
            {
                comparams.put(p.shortName, p.defaultValue.copy());
            }
        }
    }

    /** Runs the job class (null: the ECU file's job class) with the ECU file's input, as the host of a job does. */
    void runJob(String pJobClass)
    {
        jobClass = pJobClass != null ? pJobClass : ecu.job.jobClass;
        if (jobClass == null)
        {
            throw new IllegalArgumentException("no job class: name one, or give \"job\": { \"class\": ... } in " + ecu.file);
        }
        Job job = new Job(this, ecu.job);
        Job.JobApi api = job.new JobApi();
        thrown = job.execute(jobClass, api);
        finalResult = api.finalResult;
        finalResults = api.finalResults;
    }

    // ---- what the logical link does ----

    /** A service, or a job for a "SinglJob_..." short name or an entry with "class". */
    public MCDDiagComPrimitive createByName(String pName) throws MCDException
    {
        DbDiagComm db = ecu.service(pName);
        if (db == null)
        {
            throw McdError.par(MCDErrorCodes.ePAR_SHORTNAME_INVALID, "the ECU file has no DIAG-COMM " + pName);
        }
        return db instanceof DbJob ? new Job(this, (DbJob) db) : new Service(this, db);
    }

    /** eMCDPROTOCOLPARAMETERSET, eMCDSTARTCOMMUNICATION, eMCDSTOPCOMMUNICATION, eMCDHEXSERVICE. */
    public MCDDiagComPrimitive createByType(int pType) throws MCDException
    {
        switch (pType)
        {
            case MCDObjectType.eMCDPROTOCOLPARAMETERSET:
                return new ProtocolParameterSet(this, ecu.protocolParameterSet);
            case MCDObjectType.eMCDSTARTCOMMUNICATION:
                return new Control.Start(this, ecu.startCommunication);
            case MCDObjectType.eMCDSTOPCOMMUNICATION:
                return new Control.Stop(this, ecu.stopCommunication);
            case MCDObjectType.eMCDHEXSERVICE:
                return new Service.Hex(this, ecu.hexService);
            default:
                // Only these four primitive types are made here, and any other type throws; a
                // D-server's logical link also creates other primitive types by type.
                throw McdError.par(MCDErrorCodes.ePAR_DIAGCOMPRIMITIVE_TYPE_INVALID, "the stand-in makes no primitive of type " + pType);
        }
    }

    /** The first DIAG-COMM of the ECU file with this "semantic". */
    public MCDDiagComPrimitive createBySemantic(String pSemantic) throws MCDException
    {
        // When several DIAG-COMMs share the semantic, this stub does not throw; it makes the first
        // one in the ECU file's order. The error code's name shows that a D-server rejects a
        // semantic that is not unique.
        for (DbDiagComm db : ecu.services.values())
        {
            if (db.semantic.equals(pSemantic))
            {
                return createByName(db.shortName);
            }
        }
        throw McdError.par(MCDErrorCodes.eRT_NO_UNIQUE_SEMANTIC_ATTRIBUTE, "the ECU file has no DIAG-COMM with semantic " + pSemantic);
    }

    /**
     * The VCI's baud rate change: while the comparam CP_ChangeSpeedCtrl is "Enabled", a request
     * whose PDU is CP_ChangeSpeedMessage switches CP_Baudrate to CP_ChangeSpeedRate.
     */
    void changeSpeed(Request pRequest) throws MCDException
    {
        Value ctrl = comparams.get("CP_ChangeSpeedCtrl");
        Value message = comparams.get("CP_ChangeSpeedMessage");
        if (ctrl != null && message != null && comparams.containsKey("CP_Baudrate") && comparams.containsKey("CP_ChangeSpeedRate")
                && "Enabled".equals(ctrl.getValueAsString()) && Arrays.equals(message.getBytefield(), pRequest.getPDU().getBytefield()))
        {
            comparams.get("CP_Baudrate").assign(comparams.get("CP_ChangeSpeedRate"));
        }
    }

    /** Forgets the primitive: it cannot be executed any more. */
    public void remove(MCDDiagComPrimitive p)
    {
        if (p instanceof DiagComPrimitive)
        {
            ((DiagComPrimitive) p).removed = true;
        }
    }

    public DbLocation.LogicalLink dbLogicalLink()
    {
        return ecu.logicalLink;
    }

    Execution started(DiagComPrimitive p)
    {
        Map<String, String> values = new LinkedHashMap<String, String>();
        Parameter.flatten(p.request.params, "", values);
        Execution e = new Execution(p.getShortName(), values, p.request.pdu == null ? null : Value.hex(p.request.pdu));
        executions.add(e);
        return e;
    }

    // ---- what a test reads ----

    /** The final result the job sent, or null. */
    public MCDResult getFinalResult()
    {
        return finalResult;
    }

    /** How many final results the job sent (the last one is the final result). */
    public int getFinalResultCount()
    {
        return finalResults;
    }

    /** What the job's execute threw, or null. */
    public Throwable getThrown()
    {
        return thrown;
    }

    /** All executions in order (those of nested jobs included, after the nested job's own). */
    public List<Execution> getExecutions()
    {
        return Collections.unmodifiableList(executions);
    }

    /** The executions of one DIAG-COMM, in order. */
    public List<Execution> getExecutions(String pShortName)
    {
        List<Execution> list = new ArrayList<Execution>();
        for (Execution e : executions)
        {
            if (e.shortName.equals(pShortName))
            {
                list.add(e);
            }
        }
        return list;
    }

    /** The link's comparams now: name = value string. */
    public Map<String, String> getComparams()
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Value> e : comparams.entrySet())
        {
            map.put(e.getKey(), e.getValue().getValueAsString());
        }
        return map;
    }

    /**
     * The value string of an output parameter of the final result's first response, by path
     * ("OPA_X", "OPA_Struct.Param", "OPA_Field[0].Param"), or null when there is none.
     */
    public String getOutput(String pPath)
    {
        if (!(finalResult instanceof Result) || ((Result) finalResult).responses.list.isEmpty())
        {
            return null;
        }
        Map<String, String> values = new LinkedHashMap<String, String>();
        Parameter.flatten(((Result) finalResult).responses.list.get(0).params, "", values);
        return values.get(pPath);
    }

    /** The final result (responses, their parameters nested) and the job's status, as text. */
    public String describe()
    {
        StringBuilder sb = new StringBuilder();
        String nl = System.lineSeparator();
        sb.append("Job ").append(jobClass).append(" on ").append(ecu.location.accessKey).append(nl);
        if (finalResult == null)
        {
            sb.append("Final result: none sent").append(nl);
        }
        else if (!(finalResult instanceof Result))
        {
            sb.append("Final result: not made by the stand-in (").append(finalResult.getClass().getName()).append(")").append(nl);
        }
        else
        {
            Result r = (Result) finalResult;
            sb.append("Final result:").append(finalResults > 1 ? " (the last of " + finalResults + " the job sent)" : "").append(nl);
            for (Response response : r.responses.list)
            {
                sb.append("  ").append(response.getShortName()).append(response.positive ? " (positive)" : " (negative)").append(nl);
                Parameter.print(response.params, "    ", sb);
            }
            sb.append("Status: ").append(r.executionStateName());
            sb.append(r.hasError() ? ", error " + r.getError() : ", no error").append(nl);
        }
        if (thrown != null)
        {
            sb.append("The job threw: ").append(thrown).append(nl);
        }
        return sb.toString();
    }

    /** One execution of a DIAG-COMM: its short name, the request values when it ran, the entered PDU, the answer. */
    public static final class Execution
    {
        final String shortName;
        final Map<String, String> request;
        final String pdu;
        String answer = "";

        Execution(String pShortName, Map<String, String> pRequest, String pPdu)
        {
            shortName = pShortName;
            request = Collections.unmodifiableMap(pRequest);
            pdu = pPdu;
        }

        void finished(Result pResult)
        {
            StringBuilder sb = new StringBuilder();
            for (Response r : pResult.responses.list)
            {
                sb.append(sb.length() > 0 ? ", " : "").append(r.getShortName());
            }
            if (pResult.hasError())
            {
                sb.append(sb.length() > 0 ? ", " : "").append("error ").append(pResult.getError());
            }
            answer = sb.append(sb.length() > 0 ? " " : "").append("(").append(pResult.executionStateName()).append(")").toString();
        }

        public String getShortName()
        {
            return shortName;
        }

        /** Request parameter values at execution time: "Param" / "Struct.Param" / "Field[0].Param" = value string. */
        public Map<String, String> getRequest()
        {
            return request;
        }

        /** The request PDU the job entered (hex, "22 F1 90"), or null. */
        public String getPdu()
        {
            return pdu;
        }

        /** The answer: the response short names and/or the error, then the execution state, e.g. "Resp_X (eALL_POSITIVE)". */
        public String getAnswer()
        {
            return answer;
        }

        @Override
        public String toString()
        {
            return shortName + " " + request + (pdu != null ? " PDU " + pdu : "") + " -> " + answer;
        }
    }
}
