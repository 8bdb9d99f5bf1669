package com.dortefen.tradeline.detail.xmlparser;

import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.tradeline.detail.activity.DetailBaseActivity;
import com.dortefen.tradeline.detail.controller.DCtrl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a detail page from its XML form (&lt;result status=".." ...&gt; with one element per area):
 * the root's attributes go to the page as its result attributes (message 2), each area is read by
 * the parser the page knows for it and its controller handed over (message 1), and message 3 ends
 * the page. Areas without a parser are skipped. The same messages as the JSON form.
 */
public class TradleDetailParser {

    public static final int MSG_CTRL = 1;
    public static final int MSG_RESULT_ATTRS = 2;
    public static final int MSG_FINISHED = 3;

    private final DetailBaseActivity mActivity;
    private final WubaHandler mHandler;

    public TradleDetailParser(DetailBaseActivity activity, WubaHandler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void parse(XmlPullParser parser) throws IOException, CommParseException {
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new CommParseException("empty detail xml");
            }
            HashMap<String, String> attrs = new HashMap<>();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            mHandler.obtainMessage(MSG_RESULT_ATTRS, attrs).sendToTarget();
            int depth = parser.getDepth();
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                    break;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                DBaseCtrlParser ctrlParser = mActivity.matchCtrlParser(parser.getName());
                if (ctrlParser == null) {
                    skip(parser);
                    continue;
                }
                DCtrl ctrl = ctrlParser.parser(parser);
                if (ctrl != null) {
                    mHandler.obtainMessage(MSG_CTRL, ctrl).sendToTarget();
                }
            }
            mHandler.obtainMessage(MSG_FINISHED).sendToTarget();
        } catch (XmlPullParserException e) {
            throw new CommParseException("bad detail xml", e);
        }
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
        }
    }
}
