package com.dortefen.imsg.event;

import com.common.gmacs.parse.talk.Talk;

/**
 * The talk with one user as looked up for a detail (chat or notification); mDetailTalk is null
 * when there is no talk with that user yet.
 */
public class DetailTalkEvent {
    public final Talk mDetailTalk;

    public DetailTalkEvent(Talk detailTalk) {
        mDetailTalk = detailTalk;
    }
}
