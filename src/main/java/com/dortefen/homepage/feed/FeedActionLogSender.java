package com.dortefen.homepage.feed;

/**
 * Lets each view holder send its own exposure log; true means the log was sent.
 */
interface FeedActionLogSender<T> {

    /**
     * 将曝光打点的逻辑抽到ViewHolder中
     *
     * @param item BaseFeedItemBean
     * @return true，曝光已发送；false，曝光未发送.
     */
    boolean sendExposeActionLog(T item);
}
