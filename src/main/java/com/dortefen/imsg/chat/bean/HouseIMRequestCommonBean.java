package com.dortefen.imsg.chat.bean;

import com.dortefen.im.model.BaseBean;

/**
 * Reply of a house card request (rent request / contract) sent from a chat.
 */
public class HouseIMRequestCommonBean extends BaseBean {
}
