/* Stand-in for the ECU: reads the ECU file (JSON) that describes the simulated ECU, its data base and the job run on it. */
package dserver;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import asam.d.MCDDataType;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;

/**
 * The ECU file, a JSON object (keys keep their order; unknown keys are an error; comments
 * as in Java are allowed):
 * <pre>
 * {
 *   "job":       { "class": "com....MCD3_ChangDiagnSessi",    -- the job class (Run's argument overrides it)
 *                  "shortName": "SinglJob_ChangDiagnSessi",   -- default: the class's simple name
 *                  "longName": "...", "description": "...", "version": "...",
 *                  "response": "...",                         -- short name of the response the job adds (default: shortName)
 *                  "outputs": { &lt;params&gt; },                  -- the job's output parameters (the added response's parameters)
 *                  "negOutputs": { &lt;params&gt; },               -- those of a negative response the job adds (default: none)
 *                  "flash": true, "flashSession": "..." },    -- a flash job, and the flash session given to its execute
 *   "ecu":       { "shortName": "BV_GatewUDS",                -- default: variant, else baseVariant, else functionalGroup
 *                  "longName": "...",
 *                  "protocol": "PR_UDSOnCAN",
 *                  "baseVariant": "BV_GatewUDS",
 *                  "variant": "EV_GatewUDS001",               -- optional: present, the location is an ECU variant (1158), else a base variant (1156)
 *                  "functionalGroup": "FG_X",                 -- used without baseVariant: the location is a functional group (1162)
 *                  "members": [ "BV_A", "BV_B" ],             -- the functional group's base variants
 *                  "logicalLink": "LL_GatewUDS" },            -- short name of the logical link (default: the ECU short name)
 *   "input":     { &lt;params&gt; },                                -- the job's input parameters (the MCDRequestParameters given to execute)
 *   "comparams": { "ComPar_CANTransTime": 10, "ResponseTimeout": 50, ... },   -- the link's comparams (&lt;params&gt;)
 *   "services":  {                                           -- also the location's data primitives (getDbDataPrimitives)
 *     "&lt;DIAG-COMM short name&gt;": {
 *        "sid": 16,                                           -- optional: the service id, for the PDUs
 *        "request": { &lt;params&gt; },                            -- the request parameters with their default values
 *        "answers": [ &lt;answer&gt;, &lt;answer&gt;, ... ],             -- one per call in order, the last one repeats; one object is one answer
 *        "longName": "...", "description": "...", "semantic": "...",
 *        "class": "com....MCD3_X",                            -- a nested job run through its class (then also the job keys above);
 *                                                             -- a short name starting with "SinglJob_" is a job too, answered from "answers" without "class"
 *     }
 *   },
 *   "hex":       { "22 F1 90": &lt;answer&gt; | [ &lt;answer&gt;, ... ], ... }   -- answers of hex services by the request PDU the job entered
 *                                                             -- (a key ending in " *", "2E F1 99 *": every PDU starting with its bytes)
 *   "flashSessions": { "&lt;short name&gt;": { "longName": "...",
 *                  "sdgs": { "&lt;SDG caption&gt;": { "&lt;semantic information&gt;": "&lt;content&gt;", ... } },
 *                  "dataBlocks": { "&lt;short name&gt;": { "longName": "...", "type": "DATA",            -- TYPE (default DATA)
 *                       "segments": [ { "start": 4096, "data": "01 02 ..." } ],          -- start address, binary data (hex string or array of bytes)
 *                       "ownIdents": { "&lt;short name&gt;": { "value": "0001",              -- the IDENT-VALUE
 *                            "diagComm": "DiagnServi_...", "param": "Param_..." } },  -- its IDENT-DESC: a DIAG-COMM of "services", a response parameter
 *                       "securities": [ { "method": "SIG_DSDG2",                    -- SECURITY-METHOD (valid for the data block)
 *                            "signature": "01 02" } ] } } } }                       -- FW-SIGNATURE (hex string or array of bytes); none: an external signature
 *   "dtcs":      { "0x012345": { "display": "P0123", "text": "...", "textId": "...", "level": 1 }, ... }
 *                                                             -- the location's DB DTCs by trouble code (getDbDTCs; a response
 *                                                             -- parameter's getDbDTC: the one of its value), "textId": the text's text ID
 * }
 * The primitives made by type are named ProtocolParameterSet (its request parameters: the comparams),
 * StartCommunication, StopCommunication and HexService; an entry "StartCommunication" or
 * "StopCommunication" in "services" gives their answers (without one they answer positive, no response).
 *
 * &lt;answer&gt; = { "response": "Resp_DiagnSessiContr", "params": { &lt;params&gt; }, "pdu": "50 03 00 32 01 F4" }
 *                 positive; "response" defaults to the DIAG-COMM short name, "pdu" (hex string or array of bytes)
 *                 to (sid + 0x40) alone
 *          | { "nrc": 18 }           negative: PDU 7F sid nrc, response "NR_" + DIAG-COMM short name with the
 *                                    parameters SIDRQ_NR and NRC (A_UINT32), execution state eALL_NEGATIVE
 *                                    (the sid is "sid", else the request PDU's first byte, else 0)
 *          | { "noResponse": true, "error": 59925, "vendorCode": 0, "description": "..." }
 *                                    no response: execution state eFAILED, the result has the error
 *                                    (default eCOM_RX_TIMEOUT)
 *
 * &lt;params&gt; = { "&lt;name&gt;": &lt;value&gt;, ... } where a value is
 *    a number                 A_UINT32 (negative: A_INT32; with a fraction: A_FLOAT64)
 *    a string                 A_ASCIISTRING
 *    true / false             A_BOOLEAN
 *    an array of numbers      A_BYTEFIELD
 *    an object                a STRUCTURE, its members the child parameters
 *    an array of objects      a FIELD, its elements these structures (the first is the element template)
 *    { "$type": "A_UINT32", "$value": ..., "$textTable": { "&lt;code&gt;": "&lt;long name&gt;", "default": "..." }, ... }
 *                             a typed parameter. "$type" is an MCDDataType name (A_UINT32, A_INT32, A_ASCIISTRING,
 *                             A_UNICODE2STRING, A_BYTEFIELD, ..., or STRUCTURE, FIELD, END_OF_PDU, MULTIPLEXER,
 *                             ENVDATA, DTC, TABLE, ...); without it the type follows "$value" as above (a text table
 *                             without "$type": A_UNICODE2STRING). With "$textTable" the parameter's type is eTEXTTABLE:
 *                             its value string is the long name, getUint32 the code; "$value" may be either. An entry
 *                             "&lt;code&gt;": { "longName": "...", "textId": "..." } gives the long name's text ID (getValueTextID).
 *                             A byte field's "$value" may be a hex string. Containers:
 *                               STRUCTURE...: "$value": { children }
 *                               FIELD, END_OF_PDU: "$element": { element template }, "$value": [ initial elements ]
 *                                   (write an empty field - a job output the job fills, a request field the job
 *                                   grows with addParameters - with "$element" and no "$value")
 *                               MULTIPLEXER: "$cases": { "&lt;case&gt;": { children }, ... }, "$value": { "&lt;case&gt;": { children } }
 *                             More keys: "$longName", "$description", "$unit", "$constant": true, "$length" (bytes),
 *                             "$minLength", "$maxLength", "$maxItems" (of a field); in an object also "$name"
 *                             (a field element's short name; default: the field's).
 * </pre>
 * A value the job sets into a parameter is converted to the parameter's data type (into a text
 * table by long name or code); the request values at each execution are logged (Host.getExecutions).
 * The request PDU of a service is the one the job entered, else its "sid" alone (parameters are
 * not encoded). Further DB data is added as more top-level keys read in the constructor (as "flashSessions").
 */
public class EcuFile
{
    final File file;
    /** The top-level job (from "job" and "input"). */
    final DbJob job;
    final DbLocation location;
    final DbLocation.LogicalLink logicalLink;
    final List<DbParameter> comparams;
    final Map<String, DbDiagComm> services = new LinkedHashMap<String, DbDiagComm>();
    final Map<String, Answer.Queue> hex = new LinkedHashMap<String, Answer.Queue>();
    /** The stand-in's control primitives (their entries in "services", if any, give their answers). */
    final DbDiagComm protocolParameterSet;
    final DbDiagComm startCommunication;
    final DbDiagComm stopCommunication;
    final DbDiagComm hexService;

    public static EcuFile load(File pFile) throws IOException
    {
        String text = new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.UTF_8);
        Object root;
        try
        {
            JSONTokener tokener = new JSONTokener(text);
            root = read(tokener);
            if (clean(tokener) != 0)
            {
                throw tokener.syntaxError("text after the end of the JSON object");
            }
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException("ECU file " + pFile + ": " + e.getMessage(), e);
        }
        try
        {
            return new EcuFile(pFile, object(root, "the file"));
        }
        catch (IllegalArgumentException e)
        {
            throw new IllegalArgumentException("ECU file " + pFile + ": " + e.getMessage(), e);
        }
    }

    private EcuFile(File pFile, Map<String, Object> pRoot)
    {
        file = pFile;
        check(pRoot, "the file", "job", "ecu", "input", "comparams", "services", "hex", "flashSessions", "dtcs");

        Map<String, Object> j = pRoot.containsKey("job") ? object(pRoot.get("job"), "job") : new LinkedHashMap<String, Object>();
        check(j, "job", "class", "shortName", "longName", "description", "version", "response", "outputs", "negOutputs", "flash", "flashSession");
        String jobClass = string(j, "class", null);
        job = new DbJob(string(j, "shortName", jobClass == null ? "Job" : jobClass.substring(jobClass.lastIndexOf('.') + 1)),
                Boolean.TRUE.equals(j.get("flash")));
        job(job, j, "job");
        job.request.addAll(params(pRoot.get("input"), true, "input"));

        Map<String, Object> e = object(pRoot.get("ecu"), "ecu");
        check(e, "ecu", "shortName", "longName", "protocol", "baseVariant", "variant", "functionalGroup", "members", "logicalLink");
        String protocol = string(e, "protocol", null);
        String baseVariant = string(e, "baseVariant", null);
        String variant = string(e, "variant", null);
        String functionalGroup = string(e, "functionalGroup", null);
        if (protocol == null || (baseVariant == null && functionalGroup == null))
        {
            throw new IllegalArgumentException("ecu: needs \"protocol\" and \"baseVariant\" (or \"functionalGroup\")");
        }
        String ecuName = string(e, "shortName", variant != null ? variant : baseVariant != null ? baseVariant : functionalGroup);
        location = new DbLocation(ecuName, new DbLocation.Key(protocol, baseVariant == null ? functionalGroup : null, baseVariant, variant));
        location.longName = string(e, "longName", ecuName);
        location.file = this;
        if (baseVariant == null)
        {
            DbLocation.FunctionalGroup group = new DbLocation.FunctionalGroup(ecuName);
            group.longName = location.longName;
            for (Object member : list(e.get("members"), "ecu.members"))
            {
                DbLocation.Ecu ecu = new DbLocation.Ecu(String.valueOf(member), false);
                DbLocation memberLocation = new DbLocation(ecu.shortName, new DbLocation.Key(protocol, null, ecu.shortName, null));
                memberLocation.ecu = ecu;
                ecu.locations.add(memberLocation);
                group.members.add(ecu);
            }
            location.ecu = group;
        }
        else
        {
            DbLocation.Ecu ecu = new DbLocation.Ecu(ecuName, variant != null);
            ecu.longName = location.longName;
            ecu.locations.add(location);
            location.ecu = ecu;
        }
        logicalLink = new DbLocation.LogicalLink(string(e, "logicalLink", ecuName), location);

        comparams = params(pRoot.get("comparams"), true, "comparams");

        Map<String, Object> s = pRoot.containsKey("services") ? object(pRoot.get("services"), "services") : new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : s.entrySet())
        {
            String name = entry.getKey();
            String where = "services." + name;
            Map<String, Object> m = object(entry.getValue(), where);
            check(m, where, "sid", "request", "answers", "longName", "description", "semantic",
                    "class", "version", "response", "outputs", "negOutputs", "flash", "flashSession");
            DbDiagComm d;
            if (name.startsWith("SinglJob_") || m.containsKey("class"))
            {
                DbJob nested = new DbJob(name, Boolean.TRUE.equals(m.get("flash")));
                job(nested, m, where);
                d = nested;
            }
            else
            {
                d = new DbDiagComm(name, MCDObjectType.eMCDDBSERVICE);
                d.longName = string(m, "longName", name);
                d.description = string(m, "description", "");
            }
            d.semantic = string(m, "semantic", "");
            d.sid = m.containsKey("sid") ? Integer.valueOf(integer(m.get("sid"), where + ".sid")) : null;
            d.request.addAll(params(m.get("request"), true, where + ".request"));
            d.answers = answers(m.get("answers"), name, where + ".answers");
            services.put(name, d);
        }

        Map<String, Object> h = pRoot.containsKey("hex") ? object(pRoot.get("hex"), "hex") : new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : h.entrySet())
        {
            try
            {
                boolean prefix = entry.getKey().trim().endsWith("*");
                String key = prefix ? entry.getKey().trim().substring(0, entry.getKey().trim().length() - 1) : entry.getKey();
                hex.put(Value.hex(Value.parseHex(key)) + (prefix ? " *" : ""), answers(entry.getValue(), "HexService", "hex." + entry.getKey()));
            }
            catch (MCDException ex)
            {
                throw new IllegalArgumentException("hex: the key \"" + entry.getKey() + "\" is no hex PDU");
            }
        }

        flashSessions(pRoot.get("flashSessions"));
        Map<String, Object> d = pRoot.containsKey("dtcs") ? object(pRoot.get("dtcs"), "dtcs") : new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : d.entrySet())
        {
            String where = "dtcs." + entry.getKey();
            Map<String, Object> m = object(entry.getValue(), where);
            check(m, where, "display", "text", "textId", "level");
            DbDtc dtc = new DbDtc(integer(entry.getKey(), where) & 0xFFFFFFFFL);
            dtc.displayTroubleCode = string(m, "display", "");
            dtc.text = string(m, "text", "");
            dtc.textId = string(m, "textId", "");
            dtc.level = m.containsKey("level") ? integer(m.get("level"), where + ".level") : 0;
            location.dtcs.add(dtc);
        }

        protocolParameterSet = control("ProtocolParameterSet", MCDObjectType.eMCDDBPROTOCOLPARAMETERSET);
        protocolParameterSet.request.clear();
        protocolParameterSet.request.addAll(comparams);
        startCommunication = control("StartCommunication", MCDObjectType.eMCDDBSTARTCOMMUNICATION);
        stopCommunication = control("StopCommunication", MCDObjectType.eMCDDBSTOPCOMMUNICATION);
        hexService = control("HexService", MCDObjectType.eMCDDBHEXSERVICE);
    }

    /** Reads "flashSessions" into the location's flash sessions (format: see the class comment). */
    private void flashSessions(Object pJson)
    {
        for (Map.Entry<String, Object> fs : (pJson == null ? new LinkedHashMap<String, Object>() : object(pJson, "flashSessions")).entrySet())
        {
            String where = "flashSessions." + fs.getKey();
            Map<String, Object> f = object(fs.getValue(), where);
            check(f, where, "longName", "sdgs", "dataBlocks");
            DbFlashSession session = new DbFlashSession(fs.getKey());
            session.longName = string(f, "longName", fs.getKey());
            if (f.containsKey("sdgs"))
            {
                for (Map.Entry<String, Object> sdg : object(f.get("sdgs"), where + ".sdgs").entrySet())
                {
                    session.sdgs.list.add(new DbFlashSession.Sdg(sdg.getKey(), object(sdg.getValue(), where + ".sdgs." + sdg.getKey())));
                }
            }
            for (Map.Entry<String, Object> db : object(f.get("dataBlocks"), where + ".dataBlocks").entrySet())
            {
                String w = where + ".dataBlocks." + db.getKey();
                Map<String, Object> d = object(db.getValue(), w);
                check(d, w, "longName", "type", "segments", "ownIdents", "securities");
                DbFlashSession.DataBlock block = new DbFlashSession.DataBlock(db.getKey());
                block.longName = string(d, "longName", db.getKey());
                block.type = string(d, "type", "DATA");
                List<Object> segments = list(d.get("segments"), w + ".segments");
                for (int i = 0; i < segments.size(); i++)
                {
                    Map<String, Object> seg = object(segments.get(i), w + ".segments[" + i + "]");
                    check(seg, w + ".segments[" + i + "]", "start", "data");
                    block.segments.list.add(new DbFlashSession.Segment(db.getKey() + "_" + i, integer(seg.get("start"), w + ".start"), bytes(seg.get("data"), w + ".data")));
                }
                for (Map.Entry<String, Object> oi : (d.containsKey("ownIdents") ? object(d.get("ownIdents"), w + ".ownIdents") : new LinkedHashMap<String, Object>()).entrySet())
                {
                    Map<String, Object> o = object(oi.getValue(), w + ".ownIdents." + oi.getKey());
                    check(o, w + ".ownIdents." + oi.getKey(), "value", "diagComm", "param");
                    DbFlashSession.Ident ident = new DbFlashSession.Ident(oi.getKey());
                    ident.diagComm = services.get(string(o, "diagComm", ""));
                    ident.param = string(o, "param", null);
                    if (ident.diagComm == null || ident.param == null || !o.containsKey("value"))
                    {
                        throw new IllegalArgumentException(w + ".ownIdents." + oi.getKey() + ": needs \"value\", \"param\" and \"diagComm\" (a DIAG-COMM of \"services\")");
                    }
                    try
                    {
                        ident.value.setValueAsString(String.valueOf(o.get("value")));
                    }
                    catch (MCDException e)
                    {
                        throw new IllegalArgumentException(w + ": " + e.getMessage());
                    }
                    block.ownIdents.list.add(ident);
                }
                List<Object> securities = d.containsKey("securities") ? list(d.get("securities"), w + ".securities") : new ArrayList<Object>();
                for (int i = 0; i < securities.size(); i++)
                {
                    String ws = w + ".securities[" + i + "]";
                    Map<String, Object> sec = object(securities.get(i), ws);
                    check(sec, ws, "method", "signature");
                    DbFlashSession.Security security = new DbFlashSession.Security(db.getKey() + "_SEC_" + i);
                    try
                    {
                        security.method.setValueAsString(string(sec, "method", ""));
                        security.validity.setValueAsString(db.getKey());
                        if (sec.containsKey("signature"))
                        {
                            security.signature = new Value(MCDDataType.eA_BYTEFIELD);
                            security.signature.setBytefield(bytes(sec.get("signature"), ws + ".signature"));
                        }
                    }
                    catch (MCDException e)
                    {
                        throw new IllegalArgumentException(ws + ": " + e.getMessage());
                    }
                    block.securities.list.add(security);
                }
                session.dataBlocks.list.add(block);
            }
            location.flashSessions.list.add(session);
        }
    }

    /** The DIAG-COMM of the ECU file with this name, or null. */
    DbDiagComm service(String pName)
    {
        return services.get(pName);
    }

    /** A stand-in control primitive: the ECU file's entry of that name if there is one, else one without answers. */
    private DbDiagComm control(String pName, int pDbObjectType)
    {
        DbDiagComm d = services.containsKey(pName) ? services.get(pName) : new DbDiagComm(pName, pDbObjectType);
        d.objectType = pDbObjectType;
        return d;
    }

    private static void job(DbJob pJob, Map<String, Object> pJson, String pWhere)
    {
        pJob.jobClass = string(pJson, "class", null);
        pJob.longName = string(pJson, "longName", pJob.shortName);
        pJob.description = string(pJson, "description", "");
        pJob.version = string(pJson, "version", "");
        pJob.responseName = string(pJson, "response", pJob.shortName);
        pJob.flashSession = string(pJson, "flashSession", null);
        pJob.outputs.addAll(params(pJson.get("outputs"), false, pWhere + ".outputs"));
        pJob.negOutputs.addAll(params(pJson.get("negOutputs"), false, pWhere + ".negOutputs"));
    }

    private static Answer.Queue answers(Object pJson, String pDiagComm, String pWhere)
    {
        if (pJson == null)
        {
            return null;
        }
        List<Object> items = pJson instanceof List ? list(pJson, pWhere) : Collections.singletonList(pJson);
        if (items.isEmpty())
        {
            throw new IllegalArgumentException(pWhere + ": no answer");
        }
        Answer.Queue queue = new Answer.Queue();
        for (int i = 0; i < items.size(); i++)
        {
            String where = pWhere + "[" + i + "]";
            Map<String, Object> a = object(items.get(i), where);
            check(a, where, "response", "params", "pdu", "nrc", "noResponse", "error", "vendorCode", "description");
            Answer answer;
            if (Boolean.TRUE.equals(a.get("noResponse")))
            {
                answer = new Answer(Answer.Kind.NO_RESPONSE);
                answer.errorCode = a.containsKey("error") ? integer(a.get("error"), where + ".error") : MCDErrorCodes.eCOM_RX_TIMEOUT;
                answer.vendorCode = a.containsKey("vendorCode") ? integer(a.get("vendorCode"), where + ".vendorCode") : 0;
                answer.errorDescription = string(a, "description", "no response from the ECU (ECU file: noResponse)");
            }
            else if (a.containsKey("nrc"))
            {
                answer = new Answer(Answer.Kind.NEGATIVE);
                answer.nrc = integer(a.get("nrc"), where + ".nrc");
            }
            else
            {
                answer = new Answer(Answer.Kind.POSITIVE);
                answer.response = new DbDiagComm.DbResponse(string(a, "response", pDiagComm), params(a.get("params"), false, where + ".params"));
                answer.pdu = a.containsKey("pdu") ? bytes(a.get("pdu"), where + ".pdu") : null;
            }
            queue.list.add(answer);
        }
        return queue;
    }

    /** The parameters of a &lt;params&gt; object (none for null). */
    static List<DbParameter> params(Object pJson, boolean pRequest, String pWhere)
    {
        List<DbParameter> params = new ArrayList<DbParameter>();
        if (pJson != null)
        {
            for (Map.Entry<String, Object> entry : object(pJson, pWhere).entrySet())
            {
                if (!entry.getKey().startsWith("$"))
                {
                    params.add(param(entry.getKey(), entry.getValue(), pRequest, pWhere + "." + entry.getKey()));
                }
            }
        }
        return params;
    }

    private static boolean isTyped(Map<String, Object> pJson)
    {
        for (String key : Arrays.asList("$type", "$value", "$textTable", "$element", "$cases"))
        {
            if (pJson.containsKey(key))
            {
                return true;
            }
        }
        return false;
    }

    private static DbParameter param(String pName, Object pJson, boolean pRequest, String pWhere)
    {
        DbParameter p = pRequest ? new DbParameter.Request(pName) : new DbParameter.Response(pName);
        if (pJson instanceof Map)
        {
            Map<String, Object> m = object(pJson, pWhere);
            p.longName = string(m, "$longName", pName);
            p.description = string(m, "$description", "");
            if (isTyped(m))
            {
                typed(p, m, pRequest, pWhere);
            }
            else
            {
                p.type = p.dataType = MCDDataType.eSTRUCTURE;
                p.children.addAll(params(m, pRequest, pWhere));
            }
        }
        else if (pJson instanceof List && !((List<?>) pJson).isEmpty() && ((List<?>) pJson).get(0) instanceof Map)
        {
            p.type = p.dataType = MCDDataType.eFIELD;
            elements(p, pJson, pRequest, pWhere);
            p.templates.add(element(pName, ((List<?>) pJson).get(0), pRequest, pWhere + "[0]"));
        }
        else
        {
            p.type = p.dataType = inferType(pJson, false);
            p.defaultValue = value(p.dataType, null, pJson, pWhere);
        }
        return p;
    }

    private static void typed(DbParameter p, Map<String, Object> m, boolean pRequest, String pWhere)
    {
        Object v = m.get("$value");
        int t = m.containsKey("$type") ? Value.typeByName(string(m, "$type", "")) : inferType(v, m.containsKey("$textTable"));
        if (t < 0)
        {
            throw new IllegalArgumentException(pWhere + ": unknown $type " + m.get("$type"));
        }
        p.type = p.dataType = t;
        p.unit = string(m, "$unit", "");
        p.constant = Boolean.TRUE.equals(m.get("$constant"));
        p.length = m.containsKey("$length") ? Long.valueOf(integer(m.get("$length"), pWhere + ".$length")) : null;
        p.minLength = m.containsKey("$minLength") ? Long.valueOf(integer(m.get("$minLength"), pWhere + ".$minLength")) : null;
        p.maxLength = m.containsKey("$maxLength") ? Long.valueOf(integer(m.get("$maxLength"), pWhere + ".$maxLength")) : null;
        p.maxItems = m.containsKey("$maxItems") ? Long.valueOf(integer(m.get("$maxItems"), pWhere + ".$maxItems")) : null;
        switch (DbParameter.kindOf(t))
        {
            case STRUCTURE:
                p.children.addAll(params(v, pRequest, pWhere + ".$value"));
                break;
            case FIELD:
                if (v != null)
                {
                    elements(p, v, pRequest, pWhere + ".$value");
                }
                Object template = m.containsKey("$element") ? m.get("$element") : v != null && !list(v, pWhere).isEmpty() ? list(v, pWhere).get(0) : null;
                if (template == null)
                {
                    throw new IllegalArgumentException(pWhere + ": a field needs \"$element\" (its element template)");
                }
                p.templates.add(element(p.shortName, template, pRequest, pWhere + ".$element"));
                break;
            case MUX:
                for (Map.Entry<String, Object> c : object(m.get("$cases"), pWhere + ".$cases").entrySet())
                {
                    p.templates.add(param(c.getKey(), c.getValue(), pRequest, pWhere + ".$cases." + c.getKey()));
                }
                if (v != null)
                {
                    Map<String, Object> selected = object(v, pWhere + ".$value");
                    if (selected.size() != 1 || !DbParameter.names(p.templates).contains(selected.keySet().iterator().next()))
                    {
                        throw new IllegalArgumentException(pWhere + ".$value: must name one of the cases " + DbParameter.names(p.templates));
                    }
                    Map.Entry<String, Object> c = selected.entrySet().iterator().next();
                    p.children.add(param(c.getKey(), c.getValue(), pRequest, pWhere + ".$value." + c.getKey()));
                }
                break;
            default:
                if (m.containsKey("$textTable"))
                {
                    p.textTable = new TextTable(object(m.get("$textTable"), pWhere + ".$textTable"));
                    p.type = MCDDataType.eTEXTTABLE;
                    p.dataType = t == MCDDataType.eTEXTTABLE ? MCDDataType.eA_UNICODE2STRING : t;
                }
                p.defaultValue = value(p.dataType, p.textTable, v, pWhere);
                break;
        }
    }

    private static void elements(DbParameter p, Object pJson, boolean pRequest, String pWhere)
    {
        List<Object> items = list(pJson, pWhere);
        for (int i = 0; i < items.size(); i++)
        {
            p.children.add(element(p.shortName, items.get(i), pRequest, pWhere + "[" + i + "]"));
        }
    }

    private static DbParameter element(String pFieldName, Object pJson, boolean pRequest, String pWhere)
    {
        String name = pJson instanceof Map ? string(object(pJson, pWhere), "$name", pFieldName) : pFieldName;
        return param(name, pJson, pRequest, pWhere);
    }

    private static int inferType(Object v, boolean pTextTable)
    {
        if (v instanceof Integer || v instanceof Long || v instanceof BigInteger)
        {
            return pTextTable ? MCDDataType.eA_UNICODE2STRING : ((Number) v).longValue() < 0 ? MCDDataType.eA_INT32 : MCDDataType.eA_UINT32;
        }
        if (v instanceof Number)
        {
            return MCDDataType.eA_FLOAT64;
        }
        if (v instanceof Boolean)
        {
            return MCDDataType.eA_BOOLEAN;
        }
        if (v instanceof List)
        {
            return MCDDataType.eA_BYTEFIELD;
        }
        return pTextTable ? MCDDataType.eA_UNICODE2STRING : MCDDataType.eA_ASCIISTRING;
    }

    /** A value of the type holding pJson (a number, a string, true/false, an array of bytes; null: the type's default). */
    private static Value value(int pDataType, TextTable pTextTable, Object pJson, String pWhere)
    {
        Value v = new Value(pDataType, pTextTable);
        try
        {
            if (pJson instanceof Integer || pJson instanceof Long || pJson instanceof BigInteger)
            {
                long n = ((Number) pJson).longValue();
                if (pTextTable != null || Value.isInteger(pDataType) || !Value.isLeaf(pDataType))
                {
                    v.setNumber(n);
                }
                else
                {
                    v.setValueAsString(String.valueOf(n));
                }
            }
            else if (pJson instanceof List)
            {
                v.setBytefield(bytes(pJson, pWhere));
            }
            else if (pJson != null)
            {
                v.setValueAsString(String.valueOf(pJson));
            }
        }
        catch (MCDException e)
        {
            throw new IllegalArgumentException(pWhere + ": " + e.getMessage());
        }
        return v;
    }

    /** A leaf parameter holding pValue (used for the NRC parameters of negative responses). */
    static DbParameter leaf(String pName, int pDataType, Object pValue, boolean pRequest)
    {
        DbParameter p = pRequest ? new DbParameter.Request(pName) : new DbParameter.Response(pName);
        p.type = p.dataType = pDataType;
        p.defaultValue = value(pDataType, null, pValue, pName);
        return p;
    }

    private static byte[] bytes(Object pJson, String pWhere)
    {
        try
        {
            if (pJson instanceof String)
            {
                return Value.parseHex((String) pJson);
            }
            List<Object> items = list(pJson, pWhere);
            byte[] bytes = new byte[items.size()];
            for (int i = 0; i < bytes.length; i++)
            {
                int b = integer(items.get(i), pWhere + "[" + i + "]");
                if (b < 0 || b > 255)
                {
                    throw new IllegalArgumentException(pWhere + "[" + i + "]: " + b + " is no byte");
                }
                bytes[i] = (byte) b;
            }
            return bytes;
        }
        catch (MCDException e)
        {
            throw new IllegalArgumentException(pWhere + ": " + e.getMessage());
        }
    }

    private static void check(Map<String, Object> pJson, String pWhere, String... pKeys)
    {
        for (String key : pJson.keySet())
        {
            if (!Arrays.asList(pKeys).contains(key))
            {
                throw new IllegalArgumentException(pWhere + ": unknown key \"" + key + "\" (known: " + Arrays.asList(pKeys) + ")");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Object pJson, String pWhere)
    {
        if (!(pJson instanceof Map))
        {
            throw new IllegalArgumentException(pWhere + ": expected a JSON object");
        }
        return (Map<String, Object>) pJson;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object pJson, String pWhere)
    {
        if (pJson == null)
        {
            return new ArrayList<Object>();
        }
        if (!(pJson instanceof List))
        {
            throw new IllegalArgumentException(pWhere + ": expected a JSON array");
        }
        return (List<Object>) pJson;
    }

    private static String string(Map<String, Object> pJson, String pKey, String pDefault)
    {
        Object v = pJson.get(pKey);
        return v == null ? pDefault : String.valueOf(v);
    }

    private static int integer(Object pJson, String pWhere)
    {
        if (pJson instanceof Integer || pJson instanceof Long)
        {
            return ((Number) pJson).intValue();
        }
        String s = String.valueOf(pJson).trim();
        try
        {
            return s.startsWith("0x") || s.startsWith("0X") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException(pWhere + ": " + pJson + " is no integer");
        }
    }

    /** The next character that is no white space and not in a comment (// to the end of the line, or slash-star to star-slash). */
    private static char clean(JSONTokener t)
    {
        while (true)
        {
            char c = t.nextClean();
            if (c != '/')
            {
                return c;
            }
            char d = t.next();
            if (d == '/')
            {
                for (char e = t.next(); e != '\n' && e != 0; e = t.next())
                {
                    // the comment runs to the end of the line
                }
            }
            else if (d == '*')
            {
                char previous = 0;
                for (char e = t.next(); !(previous == '*' && e == '/'); e = t.next())
                {
                    if (e == 0)
                    {
                        throw t.syntaxError("unclosed comment");
                    }
                    previous = e;
                }
            }
            else
            {
                throw t.syntaxError("unexpected '/'");
            }
        }
    }

    /** Reads one JSON value; objects become LinkedHashMaps (keeping the order of their keys), arrays Lists. */
    private static Object read(JSONTokener t)
    {
        char c = clean(t);
        if (c == '{')
        {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (clean(t) == '}')
            {
                return m;
            }
            t.back();
            while (true)
            {
                c = clean(t);
                if (c != '"' && c != '\'')
                {
                    throw t.syntaxError("expected a key in quotes");
                }
                String key = t.nextString(c);
                if (clean(t) != ':')
                {
                    throw t.syntaxError("expected ':' after \"" + key + "\"");
                }
                if (m.containsKey(key))
                {
                    throw t.syntaxError("duplicate key \"" + key + "\"");
                }
                m.put(key, read(t));
                c = clean(t);
                if (c == '}')
                {
                    return m;
                }
                if (c != ',')
                {
                    throw t.syntaxError("expected ',' or '}'");
                }
            }
        }
        if (c == '[')
        {
            List<Object> l = new ArrayList<Object>();
            if (clean(t) == ']')
            {
                return l;
            }
            t.back();
            while (true)
            {
                l.add(read(t));
                c = clean(t);
                if (c == ']')
                {
                    return l;
                }
                if (c != ',')
                {
                    throw t.syntaxError("expected ',' or ']'");
                }
            }
        }
        // A string in single quotes is read as well, up to the matching quote, which standard JSON
        // does not allow.
        if (c == '"' || c == '\'')
        {
            return t.nextString(c);
        }
        t.back();
        Object v = t.nextValue();
        // Unlike org.json's JSONObject, which keeps JSONObject.NULL, this reader turns a JSON null
        // into Java null, so string() then gives the default for that key.
        if (v == JSONObject.NULL)
        {
            return null;
        }
        if (v instanceof String)
        {
            // org.json's own nextValue would take unquoted text as a string value; this reader
            // refuses it.
            throw t.syntaxError("unquoted text " + v);
        }
        return v;
    }
}
