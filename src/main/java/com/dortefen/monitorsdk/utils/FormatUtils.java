/*
 * Pretty-prints response bodies: JSON through org.json with a two-space indent, and XML through an
 * identity Transformer with indentation. Both methods return null for null input and otherwise
 * never throw, since every parse error is caught.
 */
package com.dortefen.monitorsdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Indents JSON and XML bodies for reading; text that does not parse is given back unchanged.
 */
public class FormatUtils {

    public static String formatJson(String body) {
        if (body == null) {
            return null;
        }
        // Trimming only serves detection and parsing. Input that starts with neither { nor [, or
        // that fails to parse, comes back untrimmed: "  hello " stays as it is.
        String s = body.trim();
        try {
            if (s.startsWith("{")) {
                return new JSONObject(s).toString(2);
            }
            if (s.startsWith("[")) {
                return new JSONArray(s).toString(2);
            }
        } catch (JSONException ignored) {
        }
        return body;
    }

    public static String formatXml(String body) {
        if (body == null) {
            return null;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets the indent width to two spaces through a vendor-specific output property key.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(body)), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            return body;
        }
    }
}
