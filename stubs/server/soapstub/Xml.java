/*
 * Stand-in for the app's SOAP server (see SoapServer): small helpers to read the requests and
 * the seed file, and to write the replies.
 */
package soapstub;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Xml {
    private Xml() {}

    static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
    }

    /** The child elements of e with the given local name (any name when null). */
    static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        if (e == null) return list;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (Store.isElement(n) && (name == null || name.equals(name(n)))) list.add((Element) n);
        return list;
    }

    static Element child(Element e, String name) {
        List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows of a list element such as APIProgram > APIProgramRow. */
    static List<Element> rows(Element op, String list) {
        return children(child(op, list), null);
    }

    static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? "" : c.getTextContent().trim();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static StringBuilder el(StringBuilder b, String name, Object value) {
        return b.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
    }

    /** Writes a seed element as the app reads it: each attribute becomes a child element. */
    static void copy(StringBuilder b, Element e) {
        b.append('<').append(e.getTagName()).append('>');
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) el(b, ((Attr) attrs.item(i)).getName(), ((Attr) attrs.item(i)).getValue());
        List<Element> kids = children(e, null);
        for (Element k : kids) copy(b, k);
        if (kids.isEmpty()) b.append(esc(e.getTextContent().trim()));
        b.append("</").append(e.getTagName()).append('>');
    }
}
