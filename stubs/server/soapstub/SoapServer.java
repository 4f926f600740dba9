/*
 * Stand-in for the app's SOAP server (an OpenEdge-style service that cannot be had here). It
 * answers every operation of com.ixmelia.network.SoapApi over http, or over https with a
 * self-signed certificate made at start-up, on 127.0.0.1 only, working on the data of Store.
 *
 * Command line: java -cp <classes> soapstub.SoapServer <port> [https] [seed file]
 * In tests:     SoapServer s = SoapServer.start(0, false); ... s.port(); s.store; s.stop();
 */
package soapstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

import static soapstub.Xml.child;
import static soapstub.Xml.el;
import static soapstub.Xml.rows;
import static soapstub.Xml.text;

public class SoapServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.xml";
    static final int PAGE = 20;
    static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    static final DateTimeFormatter DOC_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss.SSS");
    /** The lists of each reply; the app's response classes need them, so a missing one is sent empty. */
    static final Map<String, String> LISTS = Map.ofEntries(Map.entry("getDesignList", "APIProgram"),
            Map.entry("getDesign", "APIAction APIDesign formFieldStyle APIIndicator APIToolBar APINavBar APINavButton"),
            Map.entry("getBrowseDesign", "APIAction APIBrowseDesign APIToolBar"),
            Map.entry("getMonitorDesign", "APIAction JobMonitorDesign APINavButton"),
            Map.entry("getUserSettings", "APIUserSettings"), Map.entry("getTranslation", "APILanguage"),
            Map.entry("getMonitorData", "APIdata"), Map.entry("getBrowseData", "APIBrowseData"),
            Map.entry("getData", "APIdata"), Map.entry("getKeyByBarcode", "APIdata"),
            Map.entry("setData", "APIDataOut"), Map.entry("addData", "APIDataOut"),
            Map.entry("getFileList", "APIFile"), Map.entry("getFile", "APIFile"), Map.entry("putFile", "APIFileOut"));

    /** The data this server holds; tests may read and change it. */
    public final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private SoapServer(Store store, int port, boolean https) throws Exception {
        this.store = store;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (https) {
            HttpsServer s = HttpsServer.create(address, 0);
            s.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
            server = s;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
    }

    public static SoapServer start(int port, boolean https) throws Exception {
        return start(port, https, DEFAULT_SEED);
    }

    public static SoapServer start(int port, boolean https, String seed) throws Exception {
        return new SoapServer(Store.load(seed), port, https);
    }

    /** The port it listens on (the one chosen by the system when started on port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: soapstub.SoapServer <port> [https] [seed file]");
            System.exit(2);
        }
        boolean https = args.length > 1 && args[1].equalsIgnoreCase("https");
        SoapServer s = start(Integer.parseInt(args[0]), https, args.length > 2 ? args[2] : DEFAULT_SEED);
        System.out.println("SOAP stand-in on " + (https ? "https" : "http") + "://127.0.0.1:" + s.port() + "/");
    }

    /** A key pair and self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private static SSLContext selfSigned() throws Exception {
        File ks = File.createTempFile("soapstub", ".p12");
        ks.delete();
        ks.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "soapstub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "soapstub", "-keypass", "soapstub")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "soapstub".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "soapstub".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) {
        int status = 200;
        String reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!ex.getRequestMethod().equals("POST")) {
                reply = "SOAP stand-in";  // GET / is the app's check whether the server is online
            } else {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element env = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
                Element op = Xml.children(child(env, "Body"), null).get(0);
                reply = answer(Xml.name(op), op);
            }
        } catch (Exception e) {
            status = 500;
            reply = envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>"
                    + Xml.esc(String.valueOf(e)) + "</faultstring></SOAP-ENV:Fault>");
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /** Works out one operation and wraps its reply: result nil, the APIresult rows, the lists. */
    String answer(String op, Element req) throws Exception {
        StringBuilder b = new StringBuilder();
        List<String> errors = new ArrayList<>();
        String ok;
        synchronized (store) {
            ok = operation(op, req, b, errors);
        }
        for (String list : LISTS.getOrDefault(op, "").split(" ")) {
            if (!list.isEmpty() && b.indexOf("<" + list + ">") < 0) b.append('<').append(list).append("/>");
        }
        StringBuilder r = new StringBuilder("<result xsi:nil=\"true\"/><APIresult>");
        if (errors.isEmpty()) errors.add("0|" + ok);
        for (String e : errors) {
            r.append("<APIresultRow><sourcefunc>").append(op).append("</sourcefunc>");
            el(r, "msgcode", e.substring(0, 1));
            el(r, "msgtext", e.substring(2)).append("</APIresultRow>");
        }
        r.append("</APIresult>");
        String ns = req.getNamespaceURI() == null ? "urn:ixmelia:apimobile-demo01" : req.getNamespaceURI();
        return envelope("<" + op + "Response xmlns=\"" + Xml.esc(ns) + "\">" + r + b + "</" + op + "Response>");
    }

    /** Writes the lists of the reply into b, adds "1|text" for each error; returns the text of success. */
    private String operation(String op, Element req, StringBuilder b, List<String> errors) throws Exception {
        Element user = child(child(req, "APIuser"), "APIuserRow");
        String login = user == null ? null : store.checkUser(text(user, "userlogin"), text(user, "passwdmd5"));
        boolean userBound = child(req, "APIuser") != null;
        if (userBound && login == null) {
            errors.add("1|Invalid user or password");
            return "";
        }
        Element prog = rows(req, "APIProgram").isEmpty() ? null : rows(req, "APIProgram").get(0);
        String table = prog == null ? "" : text(prog, "cTable");
        Element dr = rows(req, "APIDataRequest").isEmpty() ? null : rows(req, "APIDataRequest").get(0);
        String rowId = dataRequest(dr, "rowid", 0), search = dataRequest(dr, "search", 1);
        int skip = dr == null || dataRequest(dr, "skip", 2).isEmpty() ? 0 : Integer.parseInt(dataRequest(dr, "skip", 2));
        switch (op) {
            case "testService":
                return "1.002";
            case "apilogin":
                if ("LOGOUT".equals(text(user, "deviceid"))) store.loggedIn.remove(login);
                else store.loggedIn.add(login);
                return "";
            case "getDesignList":
                b.append("<APIProgram>");
                for (Element p : store.programs) {
                    b.append("<APIProgramRow>");
                    el(el(el(b, "cTable", p.getAttribute("cTable")), "cType", p.getAttribute("cType")), "cSubType", p.getAttribute("cSubType"));
                    b.append("</APIProgramRow>");
                }
                b.append("</APIProgram>");
                return "";
            case "getDesign":
            case "getBrowseDesign": {
                Element p = prog == null ? null : store.program(table, text(prog, "cType"), text(prog, "cSubType"));
                if (p == null) {
                    errors.add("1|No design for " + (prog == null ? "" : table + " " + text(prog, "cType") + " " + text(prog, "cSubType")));
                    return "";
                }
                copyLists(b, p, op);
                return "";
            }
            case "getMonitorDesign":
                copyLists(b, store.monitor, op);
                return "";
            case "getUserSettings":
                copyLists(b, store.settings, op);
                return "";
            case "getTranslation": {
                String language = Xml.children(child(child(req, "APILanguageRequest"), "APILanguageRequestRow"), null).get(0).getTextContent().trim();
                Map<String, String> english = store.languages.get("GBP"), texts = store.languages.getOrDefault(language, english);
                b.append("<APILanguage>");
                for (String key : english.keySet()) {
                    b.append("<APILanguageRow>");
                    el(el(b, "cReference", key), "cText", texts.getOrDefault(key, english.get(key))).append("</APILanguageRow>");
                }
                b.append("</APILanguage>");
                return "";
            }
            case "getMonitorData":
                b.append("<APIdata>");
                if (search.equals("@#$INSPECTION@#$")) {
                    for (Store.Rec r : store.children(rowId)) if (r.table.equals("Inspection_rounds")) monitorRow(b, r);
                } else if (!rowId.isEmpty()) {  // one work order's record (reloaded after a sync)
                    if (store.find(rowId) != null) monitorRow(b, store.find(rowId));
                } else {
                    for (Store.Rec r : page(filter(store.rows("Work_order"), search), skip)) monitorRow(b, r);
                }
                b.append("</APIdata>");
                return "";
            case "getBrowseData":
                b.append("<APIBrowseData>");
                if (search.equals("GetBasicData")) {
                    for (String t : store.basic) for (Store.Rec r : store.rows(t)) browseRow(b, r);
                } else if (search.equals("LoadWORelatedBrowseData")) {
                    for (Store.Rec r : store.children(rowId)) browseRow(b, r);
                } else if (prog != null) {
                    List<Store.Rec> list = new ArrayList<>();
                    for (Store.Rec r : store.rows(table)) {
                        if (r.parent.isEmpty() || r.parent.equals(rowId)) list.add(r);
                    }
                    for (Store.Rec r : page(filter(list, search), skip)) browseRow(b, r);
                }
                b.append("</APIBrowseData>");
                return "";
            case "getData":
                b.append("<APIdata>");
                getData(b, errors, table, rowId, search);
                b.append("</APIdata>");
                return "";
            case "setData":
                setData(req, b, errors, login);
                return "";
            case "addData":
                addData(req, b, errors, table);
                return "";
            case "delData":
                if (!store.delete(rowId)) errors.add("1|Record " + rowId + " not found");
                return "";
            case "getFileList":
                b.append("<APIFile>");
                for (Map.Entry<String, Store.FileRec> f : store.files.entrySet()) {
                    if (f.getValue().icon) fileRow(b, "APIFileRow", f.getKey(), f.getValue(), false);
                }
                b.append("</APIFile>");
                return "";
            case "getFile":
                b.append("<APIFile>");
                for (Element row : rows(req, "APIdata")) {
                    String id = text(row, "cRowid").split("\\|")[0];
                    Store.FileRec f = store.files.get(id);
                    if (f == null || f.icon != table.equals("GetIcons")) errors.add("1|File " + id + " not found");
                    else fileRow(b, "APIFileRow", id, f, true);
                }
                b.append("</APIFile>");
                return "";
            case "putFile":
                putFile(req, b, errors);
                return "";
            case "getKeyByBarcode": {
                Element scan = rows(req, "APIBarcodeRequest").get(0);
                String code = text(scan, "cBarcode").split("\\|")[0], field = text(scan, "cField");
                Store.Rec r = store.byKey(table, code);
                if (r == null) r = store.byKey(null, code);
                b.append("<APIdata>");
                if (r == null) errors.add("1|No record for barcode " + code);
                else dataRow(b, "APIdataRow", r, field.isEmpty() ? store.keys.get(r.table) : field, r.get(store.keys.get(r.table)));
                b.append("</APIdata>");
                return "";
            }
            default:
                throw new IllegalArgumentException("Unknown operation " + op);
        }
    }

    /** A value of APIDataRequestRow, found by part of its name, else by its position. */
    private static String dataRequest(Element row, String part, int position) {
        if (row == null) return "";
        List<Element> values = Xml.children(row, null);
        for (Element v : values) if (Xml.name(v).toLowerCase().contains(part)) return v.getTextContent().trim();
        return values.size() > position ? values.get(position).getTextContent().trim() : "";
    }

    private static void copyLists(StringBuilder b, Element from, String op) {
        for (String list : LISTS.get(op).split(" ")) {
            Element e = child(from, list);
            if (e != null) Xml.copy(b, e);
        }
    }

    private static List<Store.Rec> filter(List<Store.Rec> list, String search) {
        if (search.isEmpty()) return list;
        List<Store.Rec> found = new ArrayList<>();
        for (Store.Rec r : list) {
            for (String v : r.values.values()) {
                if (v.toLowerCase().contains(search.toLowerCase())) {
                    found.add(r);
                    break;
                }
            }
        }
        return found;
    }

    private static List<Store.Rec> page(List<Store.Rec> list, int skip) {
        return list.subList(Math.min(skip, list.size()), Math.min(skip + PAGE, list.size()));
    }

    private void dataRow(StringBuilder b, String name, Store.Rec r, String field, String value) {
        b.append('<').append(name).append('>');
        el(el(el(el(el(b, "cTable", r.table), "cRowid", r.id), "cField", field), "cDataType", store.type(r.table, field)), "cValue", value);
        b.append("</").append(name).append('>');
    }

    private void fields(StringBuilder b, String name, Store.Rec r) {
        for (Map.Entry<String, String> f : r.values.entrySet()) dataRow(b, name, r, f.getKey(), f.getValue());
    }

    /** A job monitor (or inspection round) entry: one APIdataRow per field of the seed's monitorRow. */
    private void monitorRow(StringBuilder b, Store.Rec r) {
        Element template = store.monitorRows.get(r.table);
        for (int i = 0; i < template.getAttributes().getLength(); i++) {
            String field = template.getAttributes().item(i).getNodeName();
            if (!field.equals("table")) {
                b.append("<APIdataRow>");
                el(el(el(el(el(b, "cTable", r.table), "cRowid", r.id), "cField", field), "cDataType", "character"),
                        "cValue", Store.fill(template.getAttribute(field), r));
                b.append("</APIdataRow>");
            }
        }
    }

    /** A browse row, made by the templates of the table's browse program. */
    private void browseRow(StringBuilder b, Store.Rec r) {
        Element p = store.browseProgram(r.table);
        if (p == null) return;
        b.append("<APIBrowseDataRow>");
        el(el(el(b, "cRowid", r.id), "cKey", Store.fill(p.getAttribute("key"), r)), "cText", Store.fill(p.getAttribute("text"), r));
        el(b, "cImageID", Store.fill(p.getAttribute("image"), r) + "|B_" + r.table + "_" + p.getAttribute("cSubType"));
        b.append("</APIBrowseDataRow>");
    }

    private void getData(StringBuilder b, List<String> errors, String table, String rowId, String search) {
        if (search.equals("GetBasicData")) {
            for (String t : store.basic) for (Store.Rec r : store.rows(t)) fields(b, "APIdataRow", r);
            return;
        }
        Store.Rec r = store.find(rowId);
        if (rowId.isEmpty()) return;  // a new record: nothing to show yet
        if (r == null) {
            errors.add("1|Record " + rowId + " not found");
        } else if (search.equals("LoadWORelatedMaintData")) {
            fields(b, "APIdataRow", r);
            for (Store.Rec c : store.children(rowId)) fields(b, "APIdataRow", c);
        } else if (!r.table.equals(table)) {
            return;  // the form of a new record that will belong to r
        } else if (search.equals("@#$START@#$") && "true".equals(r.get("lFinished"))) {
            errors.add("1|Round " + r.get("Round_name") + " is finished");
        } else {
            if (search.equals("@#$START@#$")) r.values.put("In_progress", "true");
            fields(b, "APIdataRow", r);
        }
    }

    private void setData(Element req, StringBuilder b, List<String> errors, String login) {
        List<Element> rows = rows(req, "APIdata");
        String js = "", pw = null;
        Store.Rec wo = null;
        for (Element row : rows) {
            Store.Rec found = store.find(text(row, "cRowid"));
            if (found == null) errors.add("1|Record " + text(row, "cRowid") + " not found");
            else if (store.emptiesKey(found.table, text(row, "cField"), text(row, "cValue"))) errors.add("1|" + text(row, "cField") + " may not be empty");
            if (text(row, "cField").equals("JS")) {
                js = text(row, "cValue");
                wo = store.find(text(row, "cRowid"));
            }
            if (text(row, "cField").equals("WOFinishPW")) pw = text(row, "cValue");
        }
        boolean finish = js.equals("999") || js.equals("10");
        if (errors.isEmpty() && finish && "true".equals(wo.get("lAskForPW"))) {
            String expected = Store.md5b64(Store.md5b64(store.password(login)).replace("=", "") + "lPWWOFinishApprove");
            if (!expected.equals(pw)) errors.add("1|Wrong password, the work order is not finished");
        }
        if (!errors.isEmpty()) return;
        List<Store.Rec> changed = new ArrayList<>();
        for (Element row : rows) {
            Store.Rec r = store.find(text(row, "cRowid"));
            String field = text(row, "cField"), value = text(row, "cValue");
            if (field.equals("WOFinishPW")) continue;
            if (field.equals("JS")) {
                r.values.put("Jobstatus", finish ? "10" : value);
                if (finish) r.values.put("In_progress", "false");
            } else if (!field.isEmpty()) {
                r.values.put(field, value);
                if (!text(row, "cDataType").isEmpty()) store.types.putIfAbsent(r.table + "." + field, text(row, "cDataType").toLowerCase());
            }
            if (!changed.contains(r)) changed.add(r);
        }
        b.append("<APIDataOut>");
        for (Store.Rec r : changed) fields(b, "APIDataOutRow", r);
        b.append("</APIDataOut>");
    }

    private void addData(Element req, StringBuilder b, List<String> errors, String table) {
        String parent = "";
        for (Element row : rows(req, "APIdata")) {
            if (parent.isEmpty() && store.find(text(row, "cRowid")) != null) parent = text(row, "cRowid");
        }
        Store.Rec r = store.add(table, parent);
        for (Element row : rows(req, "APIdata")) {
            if (!text(row, "cField").isEmpty()) r.values.put(text(row, "cField"), text(row, "cValue"));
        }
        String key = store.keys.getOrDefault(table, "");
        if (store.emptiesKey(table, key, r.get(key))) {  // a record is not kept without its key
            store.delete(r.id);
            errors.add("1|" + key + " may not be empty");
            return;
        }
        b.append("<APIDataOut>");
        dataRow(b, "APIDataOutRow", r, "Rowid", r.id);  // first row: the new record's row id, also as its value
        fields(b, "APIDataOutRow", r);
        b.append("</APIDataOut>");
    }

    private void putFile(Element req, StringBuilder b, List<String> errors) {
        String owner = rows(req, "APIdata").isEmpty() ? "" : text(rows(req, "APIdata").get(0), "cRowid");
        b.append("<APIFileOut>");
        if (store.find(owner) == null) {
            errors.add("1|Record " + owner + " not found");
        } else {
            for (Element row : rows(req, "APIFile")) {
                byte[] data = Base64.getMimeDecoder().decode(text(row, "Data_Body"));
                String name = text(row, "fileName"), time = text(row, "modifyTime");
                LocalDateTime changed = time.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(time, FILE_TIME);
                Store.Rec doc = store.add("Documents", owner);
                if (!name.contains(".")) name = "Document_" + doc.id.substring(doc.id.length() - 4) + "." + name;
                Store.FileRec f = new Store.FileRec(name, data, FILE_TIME.format(changed), false);
                store.files.put(doc.id, f);
                doc.values.put("File_name", name);
                doc.values.put("File_size", String.valueOf(data.length));
                doc.values.put("Changed", DOC_TIME.format(changed));
                fileRow(b, "APIFileOutRow", doc.id, f, false);
            }
        }
        b.append("</APIFileOut>");
    }

    private static void fileRow(StringBuilder b, String name, String id, Store.FileRec f, boolean body) {
        b.append('<').append(name).append('>');
        el(el(el(el(b, "fileID", id), "fileName", f.name), "fileSize", f.data.length), "modifyTime", f.time);
        el(b, "Data_Body", body ? Base64.getEncoder().encodeToString(f.data) : "");
        b.append("</").append(name).append('>');
    }
}
