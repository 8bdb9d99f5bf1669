package com.dortefen.imsg.test;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Looks up the fragments and message builders of the IM test pages by tag and message type.
 */
public class IMTestHelper {

    private IMTestHelper() {
    }

    public static IMTestHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** null for an unknown tag */
    public Fragment getFragment(String tag) {
        if (IMTestMsgFragment.TAG.equals(tag)) {
            return new IMTestMsgFragment();
        }
        return null;
    }

    /** null for an unknown type */
    public IMITest getTypeMsg(String type) {
        if ("universal_card2".equals(type)) {
            return new UniversalCard2Test();
        }
        return null;
    }

    /**
     * universal_card2: title, content, picture and action of the card; every field is sent under
     * its card_ key.
     */
    private static class UniversalCard2Test implements IMITest {
        @Override
        public ArrayList<IMTestBean> getEdits() {
            ArrayList<IMTestBean> edits = new ArrayList<>();
            edits.add(new IMTestBean("标题", "card_title", "测试卡片"));
            edits.add(new IMTestBean("内容", "card_content", "卡片内容"));
            edits.add(new IMTestBean("图片", "card_picture_url", ""));
            edits.add(new IMTestBean("图片宽", "card_picture_w", "200"));
            edits.add(new IMTestBean("图片高", "card_picture_h", "200"));
            edits.add(new IMTestBean("跳转", "card_action_url", ""));
            edits.add(new IMTestBean("PC跳转", "card_action_pc_url", ""));
            edits.add(new IMTestBean("来源", "card_source", ""));
            edits.add(new IMTestBean("扩展", "card_extend", "{}"));
            return edits;
        }

        @Override
        public JSONObject makeMsgJson(ArrayList<IMTestBean> edits) throws JSONException {
            JSONObject json = new JSONObject();
            for (IMTestBean edit : edits) {
                json.put(edit.type, edit.content);
            }
            return json;
        }
    }

    private static class Holder {
        private static final IMTestHelper INSTANCE = new IMTestHelper();
    }
}
