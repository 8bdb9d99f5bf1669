package com.dortefen.commons.network.parser;

import com.dortefen.commons.sysextention.exception.CommParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of XML replies.
 */
public class AbstractXmlParser {

    public static XmlPullParser createXmlPullParser(InputStream in) throws CommParseException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            return parser;
        } catch (XmlPullParserException e) {
            throw new CommParseException("no xml parser for the stream", e);
        }
    }

    /**
     * Skips the current start tag with everything inside it; the parser stops on its end tag.
     */
    public static void skipCurrentTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            // nested content is skipped
        }
    }
}
