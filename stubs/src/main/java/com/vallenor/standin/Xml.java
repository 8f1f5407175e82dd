package com.vallenor.standin;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * XML and date helpers. Documents are parsed without namespaces, as the app does: "c:event" and
 * "xml:base" are plain names.
 */
public final class Xml {

    private Xml() {
    }

    public static Document parse(String text) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid XML: " + e.getMessage(), e);
        }
    }

    public static String write(Document document) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write XML", e);
        }
    }

    /**
     * The text escaped for element content and attribute values.
     */
    public static String esc(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') continue; // not allowed in XML 1.0
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The time as an ISO 8601 UTC date-time, e.g. "2026-12-17T08:30:00Z".
     */
    public static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Parses an ISO 8601 UTC or offset date-time ("2026-12-17T08:30:00Z", with or without
     * seconds and fractions); -1 when it cannot be read.
     */
    public static long parseIso(String text) {
        if (text == null || text.trim().isEmpty()) return -1;
        try {
            return java.time.OffsetDateTime.parse(text.trim()).toInstant().toEpochMilli();
        } catch (Exception e) {
            try {
                return java.time.Instant.parse(text.trim()).toEpochMilli();
            } catch (Exception e2) {
                return -1;
            }
        }
    }
}
