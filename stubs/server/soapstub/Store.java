/*
 * Stand-in for the app's SOAP server (see SoapServer): the data it holds in memory, loaded from
 * one seed file (stubs/server/seed.xml): users, settings, designs, translations, icons, records.
 */
package soapstub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Store {

    /** One record of a table: its 0x row id, the record it belongs to (or ""), and its fields. */
    public static class Rec {
        public final String table, id;
        public String parent = "";
        public final Map<String, String> values = new LinkedHashMap<>();
        Rec(String table, String id) { this.table = table; this.id = id; }
        public String get(String field) { return values.getOrDefault(field, ""); }
    }

    /** A stored file: an icon (keyed by its name) or a document (keyed by its record's row id). */
    public static class FileRec {
        public String name, time;
        public byte[] data;
        public final boolean icon;
        FileRec(String name, byte[] data, String time, boolean icon) {
            this.name = name; this.data = data; this.time = time; this.icon = icon;
        }
    }

    public final Map<String, Map<String, Rec>> tables = new LinkedHashMap<>();
    public final Map<String, FileRec> files = new LinkedHashMap<>();
    public final Set<String> loggedIn = new LinkedHashSet<>();
    final Map<String, String> passwords = new LinkedHashMap<>();
    final Map<String, String> types = new HashMap<>(), keys = new HashMap<>(), newKeys = new HashMap<>();
    final Set<String> basic = new LinkedHashSet<>();
    final List<Element> programs = new ArrayList<>();
    final Map<String, Element> monitorRows = new HashMap<>();
    final Map<String, Map<String, String>> languages = new LinkedHashMap<>();
    Element monitor, settings;
    private long nextId;

    /** Loads the seed file; the file name may also be a class path resource. */
    public static Store load(String seed) throws Exception {
        File f = new File(seed);
        InputStream in = f.exists() ? new java.io.FileInputStream(f) : Store.class.getResourceAsStream("/" + f.getName());
        if (in == null) throw new IllegalArgumentException("Seed file not found: " + seed);
        try (in) {
            Store s = new Store();
            s.read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
            return s;
        }
    }

    private void read(Element root) throws Exception {
        for (Element e : Xml.children(root, null)) {
            switch (e.getTagName()) {
                case "user": passwords.put(e.getAttribute("login"), e.getAttribute("password")); break;
                case "settings": settings = e; break;
                case "monitor": monitor = e; break;
                case "monitorRow": monitorRows.put(e.getAttribute("table"), e); break;
                case "program": programs.add(e); break;
                case "icon": files.put(e.getAttribute("name") + ".png",
                        new FileRec(e.getAttribute("name") + ".png", png(e.getAttribute("color")), e.getAttribute("time"), true)); break;
                case "lang":
                    Map<String, String> texts = new LinkedHashMap<>();
                    for (Element t : Xml.children(e, "t")) texts.put(t.getAttribute("k"), t.hasChildNodes() ? t.getTextContent() : t.getAttribute("k"));
                    languages.put(e.getAttribute("code"), texts);
                    break;
                case "table": readTable(e); break;
                case "file": files.put(e.getAttribute("id"), new FileRec(e.getAttribute("name"),
                        Base64.getMimeDecoder().decode(e.getTextContent().trim()), e.getAttribute("time"), false)); break;
                default: throw new IllegalArgumentException("Unknown seed element " + e.getTagName());
            }
        }
    }

    private void readTable(Element t) {
        String name = t.getAttribute("name");
        keys.put(name, t.getAttribute("key"));
        newKeys.put(name, t.getAttribute("newKey"));
        if ("true".equals(t.getAttribute("basic"))) basic.add(name);
        for (String typed : t.getAttribute("types").trim().split("\\s+")) {
            if (typed.contains("=")) types.put(name + "." + typed.split("=")[0], typed.split("=")[1]);
        }
        Map<String, Rec> rows = tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
        for (Element r : Xml.children(t, "row")) {
            Rec rec = new Rec(name, r.getAttribute("id"));
            NamedNodeMap attrs = r.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (a.getName().equals("parent")) rec.parent = a.getValue();
                else if (!a.getName().equals("id")) rec.values.put(a.getName(), a.getValue());
            }
            rows.put(rec.id, rec);
            nextId = Math.max(nextId, Long.parseLong(rec.id.substring(2), 16));
        }
    }

    /** A placeholder icon: one solid disc of the given colour. */
    private static byte[] png(String color) throws Exception {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillOval(2, 2, 28, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- queries and changes ----

    public synchronized Rec find(String id) {
        for (Map<String, Rec> t : tables.values()) if (t.containsKey(id)) return t.get(id);
        return null;
    }

    /** The value of one field of one record, or null when there is no such record. */
    public synchronized String value(String table, String id, String field) {
        Rec r = tables.getOrDefault(table, Map.of()).get(id);
        return r == null ? null : r.get(field);
    }

    public synchronized List<Rec> rows(String table) {
        return new ArrayList<>(tables.getOrDefault(table, Map.of()).values());
    }

    public synchronized List<Rec> children(String parentId) {
        List<Rec> list = new ArrayList<>();
        for (Map<String, Rec> t : tables.values())
            for (Rec r : t.values()) if (!parentId.isEmpty() && parentId.equals(r.parent)) list.add(r);
        return list;
    }

    public synchronized Rec add(String table, String parent) {
        Rec r = new Rec(table, String.format("0x%016x", ++nextId));
        r.parent = parent == null ? "" : parent;
        tables.computeIfAbsent(table, k -> new LinkedHashMap<>()).put(r.id, r);
        String prefix = newKeys.getOrDefault(table, "");
        for (int n = 1000 + tables.get(table).size(); !prefix.isEmpty() && !r.values.containsKey(keys.get(table)); n++) {
            if (byKey(table, prefix + n) == null) r.values.put(keys.get(table), prefix + n);
        }
        return r;
    }

    public synchronized boolean delete(String id) {
        Rec r = find(id);
        if (r == null) return false;
        tables.get(r.table).remove(id);
        files.remove(id);
        return true;
    }

    /** Whether the field is the table's key and the value empty: no record may leave its key empty. */
    boolean emptiesKey(String table, String field, String value) {
        return !field.isEmpty() && field.equals(keys.get(table)) && value.isEmpty();
    }

    String type(String table, String field) {
        return types.getOrDefault(table + "." + field, "character");
    }

    /** The record of the given table (or of any table when table is null) whose key is code. */
    synchronized Rec byKey(String table, String code) {
        for (Map.Entry<String, Map<String, Rec>> t : tables.entrySet()) {
            String key = keys.getOrDefault(t.getKey(), "");
            if (key.isEmpty() || (table != null && !table.equals(t.getKey()))) continue;
            for (Rec r : t.getValue().values()) if (r.get(key).equalsIgnoreCase(code)) return r;
        }
        return null;
    }

    /** The user's login when login and password (Base64 of MD5, as the app sends it) match. */
    String checkUser(String login, String passwdMd5) {
        String pw = passwords.get(login);
        return pw != null && md5b64(pw).equals(passwdMd5) ? login : null;
    }

    String password(String login) { return passwords.get(login); }

    static String md5b64(String s) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills "{Field}" and "{Field?yes:no}" (yes when the field holds true) from the record. */
    static String fill(String template, Rec r) {
        StringBuilder b = new StringBuilder();
        int i = 0, open;
        while ((open = template.indexOf('{', i)) >= 0) {
            int close = template.indexOf('}', open);
            String name = template.substring(open + 1, close);
            b.append(template, i, open);
            if (name.contains("?")) {
                String[] choice = name.substring(name.indexOf('?') + 1).split(":", 2);
                String v = r.get(name.substring(0, name.indexOf('?')));
                b.append(v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") ? choice[0] : choice[1]);
            } else {
                b.append(name.equals("id") ? r.id : r.get(name));
            }
            i = close + 1;
        }
        return b.append(template.substring(i)).toString();
    }

    /** The program element of the seed for table/type/subtype, or null. */
    Element program(String table, String type, String subType) {
        for (Element p : programs)
            if (p.getAttribute("cTable").equals(table) && p.getAttribute("cType").equals(type)
                    && p.getAttribute("cSubType").equals(subType)) return p;
        return null;
    }

    /** The first browse (B) program of a table, or null. */
    Element browseProgram(String table) {
        for (Element p : programs)
            if (p.getAttribute("cTable").equals(table) && p.getAttribute("cType").equals("B")) return p;
        return null;
    }

    static boolean isElement(Node n) { return n.getNodeType() == Node.ELEMENT_NODE; }
}
