/*
 * Holds a car info area: a title, a tagged heading, two jump links, the car configuration and
 * three item lists. Unlike DInfoAreaBean, it has no method that groups items into rows.
 * InfoAreaRowItem is only a holder, and its cells use DInfoAreaBean.InfoAreaItem. getType returns
 * "scrollerContent".
 */
package com.dortefen.car.model;

import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.ArrayList;
import java.util.List;

public class DNewCarInfoAreaBean extends DBaseCtrlBean {
    public String title;
    public TagAreaBean tagAreaBean; // like tag车况标题
    public InfoJumpBean infoJumpBean; // 车况详情
    public InfoJumpBean helpJumpBean; // 如何使用说明上下方的
    public CarConfigBean carConfig; // 车配置
    /**
     * The three lists start empty, so readers can iterate them without a null check unless a
     * caller replaces them.
     */
    public ArrayList<InfoAreaItemBase> mainItems = new ArrayList();
    public ArrayList<InfoAreaItemBase> extendItems = new ArrayList();
    public ArrayList<InfoAreaItemBase> extendSingleItems = new ArrayList();

    public static class TagAreaBean {
        public List<CarCommonTagBean> tags;
        public String title;
    }

    public static class InfoJumpBean {
        public String title;
        public TransferBean transferBean;
    }

    public static class InfoAreaItemBase {
        public String title;
        public String content;
        /**
         * A per-item flag; this class neither reads it nor moves items between the lists based on
         * it.
         */
        public boolean singleLine;
    }

    /**
     * The cells are typed DInfoAreaBean.InfoAreaItem, so an InfoAreaItemBase has to be copied into
     * that type before it can go into a row.
     */
    public static class InfoAreaRowItem {
        public DInfoAreaBean.InfoAreaItem item1;
        public DInfoAreaBean.InfoAreaItem item2;
        public DInfoAreaBean.InfoAreaItem item3;
    }

    @Override
    public String getType() {
        return "scrollerContent";
    }


}
