/*
 * Builds a detail-page response whose data.list is a run of single-key blocks (user, hot reply
 * title, hot replies, all-reply title, replies, and one unrecognised block) and checks how
 * DetailBaseBeanParser flattens it into one display list. The assertions pin down the folding of
 * hot replies: with 8 hot replies, only 5 rows appear before an expand row, while the count and
 * allReplyHotItemList keep all 8. They also fix the stored row indices of both titles and the
 * expand row, the numbering and view types of reply rows, and where the security code is read
 * from.
 */
package com.dortefen.tribe.detail.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.ReplyExpandItemBean;
import com.dortefen.tribe.detail.entity.ReplyItemBean;
import com.dortefen.tribe.detail.entity.ReplyTitleBean;
import com.dortefen.tribe.detail.entity.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailBaseBeanParserTest {

    /**
     * Wraps one value under one key, which is the shape of every entry in the data.list array
     * built below.
     */
    private static JSONObject block(String key, JSONObject value) throws Exception {
        return new JSONObject().put(key, value);
    }

    /**
     * Builds a block body whose "list" holds count replies with ids of prefix plus index; for
     * example, count 3 and prefix "a" give a0, a1 and a2.
     */
    private static JSONObject replies(int count, String prefix) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            list.put(new JSONObject().put("reply_id", prefix + i).put("content", "reply " + i));
        }
        return new JSONObject().put("list", list);
    }

    @Test
    public void hotRepliesBeyondFiveAreFoldedBehindAnExpandRowAndTheReplyAreasAreIndexed() throws Exception {
        // The block order fixes every row index asserted below; the unknown block at the end adds
        // no row, which the total of 12 confirms.
        JSONArray list = new JSONArray()
                .put(block("user", new JSONObject().put("uid", "42").put("name", "author")))
                .put(block("reply_title", new JSONObject().put("type", "1").put("title", "hot")))
                .put(block("hot_reply_list", replies(8, "h")))
                .put(block("reply_title", new JSONObject().put("type", "2").put("total", 3)))
                .put(block("reply_list", replies(3, "a")))
                .put(block("unknown_block", new JSONObject()));
        JSONObject json = new JSONObject().put("status", 1)
                .put("data", new JSONObject().put("list", list).put("securityCode", "sc"));

        DetailBaseBean bean = new DetailBaseBeanParser().parse(json.toString());

        DetailBaseBean.ListDataBean data = bean.data.listDataBean;
        assertEquals("42", data.userInfoItemBean.uid);
        // The count and the full list hold all 8 hot replies, even though only 5 of them are shown
        // as rows.
        assertEquals(8, data.hotReplyCount);
        assertEquals(8, data.allReplyHotItemList.size());
        // user, hot title, 5 hot replies, expand row, all title, 3 replies
        assertEquals(12, data.list.size());
        assertTrue(data.list.get(0) instanceof UserInfoBean);
        // The user row takes index 0, so the hot title is at 1, five hot replies fill 2 to 6, the
        // expand row is at 7 and the all-reply title is at 8.
        assertEquals(1, data.curHotReplyTitleIndex);
        assertEquals(7, data.curHotExpandIndex);
        assertTrue(data.list.get(7) instanceof ReplyExpandItemBean);
        // The last shown hot reply hides its divider because the expand row sits directly below
        // it.
        assertTrue(((ReplyItemBean) data.list.get(6)).hideDivider);
        assertEquals(8, data.curAllReplyTitleIndex);
        // The title row's total is taken from the "total" field of its own block.
        assertEquals(3, ((ReplyTitleBean) data.list.get(8)).total);
        assertEquals(3, data.allReplyCount);
        ReplyItemBean lastReply = (ReplyItemBean) data.list.get(11);
        assertEquals("a2", lastReply.replyId);
        // Replies in the all-reply area are numbered from 1, so a2, the third one, gets location
        // 3.
        assertEquals(3, lastReply.location);
        // Hot and all-reply rows have different view types: 12 for the first hot reply at index 2
        // and 14 for this reply.
        assertEquals(14, lastReply.getViewType());
        assertEquals(12, data.list.get(2).getViewType());
        assertEquals("sc", bean.data.securityCode);
    }
}
