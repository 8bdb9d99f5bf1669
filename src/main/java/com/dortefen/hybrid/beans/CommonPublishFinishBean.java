/*
 * Carries the show_publish_finish call: the id of the published info and an optional protocol,
 * which per the class note opens the success page.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * show_publish_finish：发布完成 {infoid, protocol}；发布流程中的页面从总线收到后清理草稿状态，
 * 有protocol时打开发布成功页
 */
public class CommonPublishFinishBean extends ActionBean {

    public String infoId;
    public String protocol;

    public CommonPublishFinishBean(String action) {
        super(action);
    }

    @Override
    public String help() {
        return "show_publish_finish: {infoid, protocol}";
    }
}
