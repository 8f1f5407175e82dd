package com.vallenor.library.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reading values out of the feed DOM.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * The text as a value: surrounding whitespace removed and character references left over from
     * double escaping decoded. The parser already turns "&amp;amp;" into the text "&amp;", which
     * this turns into "&"; likewise "&#39;" gives "'". Null stays null.
     */
    public static String getFromXML(String text) {
        if (text == null) {
            return null;
        }
        return decodeEntities(text.trim());
    }

    /**
     * Text content of the first direct child element named tagName, or null when the element is
     * null or has no such child. Deeper descendants are not searched.
     */
    public static String getFirstChildrenValue(Element element, String tagName) {
        if (element == null) {
            return null;
        }
        final NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(((Element) node).getTagName())) {
                return node.getTextContent();
            }
        }
        return null;
    }

    /**
     * Decodes the five XML entities and numeric references (decimal and hex). Unknown or broken
     * references are kept as written.
     */
    static String decodeEntities(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        final StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            final char c = text.charAt(i);
            if (c == '&') {
                final int end = text.indexOf(';', i);
                if (end > i + 1 && end - i <= 10) {
                    final String entity = text.substring(i + 1, end);
                    final String decoded = decodeEntity(entity);
                    if (decoded != null) {
                        sb.append(decoded);
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decodeEntity(String entity) {
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            default:
                if (entity.startsWith("#")) {
                    try {
                        final int codePoint = (entity.startsWith("#x") || entity.startsWith("#X"))
                                ? Integer.parseInt(entity.substring(2), 16)
                                : Integer.parseInt(entity.substring(1));
                        if (Character.isValidCodePoint(codePoint)) {
                            return new String(Character.toChars(codePoint));
                        }
                    } catch (NumberFormatException ignored) {
                        // not a number: kept as written
                    }
                }
                return null;
        }
    }
}
