/*
 * List-side model of a shop card that IMCarNewShopCardWrapper fills from the wire message and
 * IMCarNewShopCardViewHolder renders; its show type matches the wire message's.
 */
package com.dortefen.car.im.carsource.shopcard;

import com.dortefen.car.im.carsource.IMCarSourceItem;
import com.dortefen.car.im.carsource.IMCarSourceTelInfo;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.List;

public class IMCarNewShopCardBaseMessage extends ChatBaseMessage {

    public String title;                //车源卡片主标题（包名称）
    public String subtitle;             //车源卡片副标题
    public String shopName;             //店铺名称
    public IMCarSourceTelInfo tel_info; //车源电话显示icon对象
    public List<IMCarSourceItem> items; //卡片底部信息

    public IMCarNewShopCardBaseMessage() {
        super("ershouche_shop_card");
    }
}
