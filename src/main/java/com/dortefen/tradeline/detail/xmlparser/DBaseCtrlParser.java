package com.dortefen.tradeline.detail.xmlparser;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads one area of a detail page's XML into the bean of its controller.
 */
public abstract class DBaseCtrlParser {

    private final DCtrl mCtrl;

    public DBaseCtrlParser(DCtrl ctrl) {
        mCtrl = ctrl;
    }

    public abstract DCtrl parser(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * Hands the bean to the controller and returns the controller.
     */
    public DCtrl attachBean(DBaseCtrlBean bean) {
        if (mCtrl != null) {
            mCtrl.attachBean(bean);
        }
        return mCtrl;
    }

    public DCtrl getCtrl() {
        return mCtrl;
    }

    /**
     * Reads an action element: its tradeline/action/content attributes, and its text (the action
     * JSON) when it has one. The parser ends on the element's end tag.
     */
    public static TransferBean parserAction(XmlPullParser parser) throws IOException, XmlPullParserException {
        TransferBean bean = new TransferBean();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("tradeline".equals(name)) {
                bean.setTradeline(value);
            } else if ("action".equals(name)) {
                bean.setAction(value);
            } else if ("content".equals(name)) {
                bean.setContent(value);
            }
        }
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            }
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String action = text.toString().trim();
        if (action.length() > 0) {
            bean.setAction(action);
        }
        return bean;
    }
}
