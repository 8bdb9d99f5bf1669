/*
 * Reads one XML element into a DUserInfoBean with an XmlPullParser. The element's attributes fill
 * the user fields first, and then its child elements are walked until the element's own end tag.
 * Children named "bangbang_info" and "info_action" go to two private helpers that use the same
 * depth-bounded loop, and each helper passes its "action" child to the inherited parserAction. Any
 * other child is skipped as a whole subtree. The finished bean goes to attachBean, and that result
 * is returned as the DCtrl.
 */
package com.dortefen.car.parser;

import com.dortefen.car.model.DUserInfoBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractXmlParser;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.xmlparser.DBaseCtrlParser;

import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户标签
 *
 */
public class DUserInfoParser extends DBaseCtrlParser {
    /**
     * Used as the log tag when the uid cannot be read from a bangbang action.
     */
    private static final String TAG = DUserInfoParser.class.getName();

    public DUserInfoParser(DCtrl postcardBean) {
        super(postcardBean);
    }

    @Override
    public DCtrl parser(XmlPullParser parser) throws IOException, XmlPullParserException {
        DUserInfoBean handitBean = new DUserInfoBean();

        // Unknown attributes are ignored, and absent ones leave the bean's defaults in place, so
        // every user field is optional.
        int attrNum = parser.getAttributeCount();
        for (int i = 0; i < attrNum; i++) {
            String attrName = parser.getAttributeName(i);

            if ("uid".equals(attrName)) {
                handitBean.userId = parser.getAttributeValue(i);
            } else if ("username".equals(attrName)) {
                handitBean.userName = parser.getAttributeValue(i);
            } else if ("msg".equals(attrName)) {
                handitBean.msg = parser.getAttributeValue(i);
            } else if ("date".equals(attrName)) {
                handitBean.registerDate = parser.getAttributeValue(i);
            } else if ("head_img".equals(attrName)) {
                handitBean.headImg = parser.getAttributeValue(i);
            }
        }

        // The depth is taken while the parser still sits on this element's start tag. An END_TAG
        // at this depth or shallower is therefore this element's own close, so the loop stops
        // there without consuming sibling elements.
        int depth = parser.getDepth();

        int x;
        while (true) {
            x = parser.next();
            // This guard ends the loop on truncated input that never closes the element, which
            // would otherwise spin forever.
            if (x == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (x == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            }

            // next() only reports start tags, end tags, text and end of document, so after this
            // filter only START_TAG events reach getName.
            if (x == XmlPullParser.END_TAG || x == XmlPullParser.TEXT) {
                continue;
            }

            String name = parser.getName();
            if ("bangbang_info".equals(name)) {
                // If the element appears more than once, the last occurrence overwrites the
                // earlier ones.
                handitBean.bangBangInfo = parseBangBangInfo(parser);
            }else if ("info_action".equals(name)) {
                handitBean.infoAction = parseInfoAction( parser);
            } else {
                // The whole unknown subtree is consumed, so its nested tags are never mistaken for
                // known children at this level.
                AbstractXmlParser.skipCurrentTag(parser);
            }
        }
        return super.attachBean(handitBean);
    }

    /**
     * Builds the InfoAction from the current element: the "title" attribute is read, then the
     * element's children are scanned with the same depth-bounded loop as parser. The last "action"
     * child becomes transferBean, and every other child subtree is skipped.
     */
    private DUserInfoBean.InfoAction parseInfoAction(XmlPullParser parser) throws IOException, XmlPullParserException {
        DUserInfoBean.InfoAction infoAction = new DUserInfoBean.InfoAction();
        int attrNum = parser.getAttributeCount();
        for (int i = 0; i < attrNum; i++) {
            String attrName = parser.getAttributeName(i);
            if ("title".equals(attrName)) {
                infoAction.title = parser.getAttributeValue(i);
            }
        }
        int depth = parser.getDepth();

        int x;
        while (true) {
            x = parser.next();
            if (x == XmlPullParser.END_DOCUMENT) {
                break;
            }

            if (x == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            }

            if (x == XmlPullParser.END_TAG || x == XmlPullParser.TEXT) {
                continue;
            }
            String name = parser.getName();
            if ("action".equals(name)) {
                infoAction.transferBean = parserAction( parser);
            }else {
                AbstractXmlParser.skipCurrentTag(parser);
            }
        }
        return infoAction;
    }

    /**
     * Builds the BangBangInfo from the "title" and "content" attributes, then reads "action"
     * children. Each action is also decoded as JSON to extract the target uid, and other children
     * are skipped.
     */
    private DUserInfoBean.BangBangInfo parseBangBangInfo(XmlPullParser parser) throws IOException, XmlPullParserException {
        DUserInfoBean.BangBangInfo bangBangInfo = new DUserInfoBean.BangBangInfo();
        int attrNum = parser.getAttributeCount();
        for (int i = 0; i < attrNum; i++) {
            String attrName = parser.getAttributeName(i);
            if ("title".equals(attrName)) {
                bangBangInfo.title = parser.getAttributeValue(i);
            }else if ("content".equals(attrName)) {
                bangBangInfo.content = parser.getAttributeValue(i);
            }
        }
        int depth = parser.getDepth();
        int x;
        while (true) {
            x = parser.next();
            if (x == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (x == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
                break;
            }
            if (x == XmlPullParser.END_TAG || x == XmlPullParser.TEXT) {
                continue;
            }
            String name = parser.getName();
            if ("action".equals(name)) {
                bangBangInfo.transferBean = parserAction(parser);
                try {
                    // The action string is parsed as JSON only to pull out "uid". If the key is
                    // absent, uid becomes an empty string. Any exception, for example malformed
                    // JSON, is logged and leaves uid at its previous value, and parsing continues.
                    JSONObject jsonObjectTransferBean = new JSONObject(bangBangInfo.transferBean.getAction());
                    String uid = "";
                    if(jsonObjectTransferBean.has("uid")){
                        uid = jsonObjectTransferBean.getString("uid");
                    }
                    bangBangInfo.uid = uid;
                } catch (Exception e) {
                    LOGGER.e(TAG, "parse userinfoarea uid err",e);
                }
            }else {
                AbstractXmlParser.skipCurrentTag(parser);
            }
        }
        return bangBangInfo;
    }
}
