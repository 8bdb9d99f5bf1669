/*
 * Keeps one publish draft per category id for the page. dealActionInUIThread passes the parsed
 * request to deal, which saves, deletes or reads through DataCore's draft DAO. deal returns the
 * text to place inside the callback's parentheses, and a null from deal means no answer is sent.
 * The parser makes read the default operation.
 */
package com.dortefen.hybrid.ctrls;

import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.DraftDBBean;

import org.json.JSONObject;

import java.util.Date;

/**
 * new_publish_draft：发布页草稿箱，按类别 cateid 存一份 {type: save|read|delete, cateid, data, callback}。
 * save 存 data，回调 callback(1|0)；read 回调 callback({draft_content, time})，没有草稿时为空串和 0；
 * delete 删除，回调 callback(删除条数)
 */
public class CommonPublishDraftCtrl extends RegisteredActionCtrl<CommonPublishDraftCtrl.PublishDraftBean> {

    public CommonPublishDraftCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(PublishDraftBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        String result = deal(bean);
        // deal returns null only for an empty cateid, and that case sends nothing back to the
        // page.
        if (result != null && !TextUtils.isEmpty(bean.callback) && !webView.isRecycled()) {
            webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
        }
    }

    /** Runs the draft operation and gives the callback's argument. */
    public static String deal(PublishDraftBean bean) throws Exception {
        // Without a category there is no draft to address, so no operation runs and no database
        // call is made.
        if (TextUtils.isEmpty(bean.cateId)) {
            return null;
        }
        // The returned text is a bare JavaScript value. Save gives "1" or "0", delete gives the
        // number of deleted rows, and read gives a JSON object.
        if ("save".equals(bean.type)) {
            DraftDBBean draft = new DraftDBBean();
            draft.setCateid(bean.cateId);
            draft.setData(bean.data);
            // The time stored here is what a later read reports, as milliseconds since the epoch.
            draft.setTime(new Date());
            return DataCore.getInstance().getDraftDAO().saveDraft(draft, bean.cateId) ? "1" : "0";
        } else if ("delete".equals(bean.type)) {
            return String.valueOf(DataCore.getInstance().getDraftDAO().deleteDraftByCateid(bean.cateId));
        }
        // Any type other than save or delete, including a misspelled one, falls through to read.
        DraftDBBean draft = DataCore.getInstance().getDraftDAO().getDraftByCateid(bean.cateId);
        JSONObject result = new JSONObject();
        result.put("draft_content", draft == null || draft.getData() == null ? "" : draft.getData());
        // No stored time, or no draft at all, gives 0, so a read with nothing stored answers
        // {"draft_content":"","time":0}.
        result.put("time", draft == null || draft.getTime() == null ? 0 : draft.getTime().getTime());
        return result.toString();
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishDraftParser.class;
    }

    public static class PublishDraftBean extends ActionBean {
        public String type;
        public String cateId;
        public String data;
        public String callback;

        public PublishDraftBean(String action) {
            super(action);
        }

        @Override
        public String help() {
            return "new_publish_draft: {type: save|read|delete, cateid, data, callback}";
        }
    }

    public static class PublishDraftParser extends WebActionParser<PublishDraftBean> {
        @Override
        public PublishDraftBean parseWebjson(JSONObject jsonObject) throws Exception {
            PublishDraftBean bean = new PublishDraftBean(jsonObject.optString("action", "new_publish_draft"));
            // A missing type becomes read, so a request with only cateid and callback reads the
            // draft.
            bean.type = jsonObject.optString("type", "read");
            bean.cateId = jsonObject.optString("cateid");
            // A missing data key becomes an empty string, and that empty string is what save
            // stores.
            bean.data = jsonObject.optString("data");
            bean.callback = jsonObject.optString("callback");
            return bean;
        }
    }
}
