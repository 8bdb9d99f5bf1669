/*
 * Parses one successful invitation reply and one failed reply. For the success it checks the flag,
 * the uid, the root category and the invitation title. For the failure it checks that the message
 * is kept and the data is null.
 */
package com.dortefen.im.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.im.model.IMNetInvitationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMNetInvitationParserTest {

    @Test
    public void invitationReplyBecomesTheChatProtocolOfThePost() throws Exception {
        // The reply nests the post's ids and an invitation object under data, with code 0.
        IMNetInvitationBean bean = new IMNetInvitationParser().parse("{\"code\":0,\"msg\":\"ok\",\"data\":"
                + "{\"uid\":\"88\",\"infoid\":\"5001\",\"rootcateid\":\"29\",\"cateid\":\"30\","
                + "\"invitation\":{\"title\":\"宝马3系\",\"detailaction\":\"wbmain://jump/car/detail\"}}}");

        assertTrue(bean.isSuccess());
        assertEquals("88", bean.data.getUid());
        assertEquals("29", bean.data.getRootcateid());
        assertEquals("宝马3系", bean.data.getInvitationBean().title);

        // A nonzero code with no data block leaves data null but keeps msg.
        IMNetInvitationBean failed = new IMNetInvitationParser().parse("{\"code\":1,\"msg\":\"no post\"}");
        assertEquals("no post", failed.msg);
        assertNull(failed.data);
    }
}
