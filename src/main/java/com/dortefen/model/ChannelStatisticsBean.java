package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the channel statistics upload: whether the server took it.
 */
public class ChannelStatisticsBean implements BaseType {
    public boolean isSuccess;
    public String msg;
}
