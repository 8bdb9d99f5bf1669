/*
 * Parses a video list answer into a DVideoListBean with fastjson, then adds an empty info map and
 * an empty item list where the answer has none, so callers can read the list without null checks
 * of their own.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.model.DVideoInfoBean;
import com.dortefen.car.model.DVideoInfoItemBean;
import com.dortefen.car.model.DVideoListBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * {"infoListMap":{"current":"..","addMessage":"..","record":true,"action":"..","curIndex":0,
 * "infoList":[{"infoId","title","price","picUrl","gifUrl","videoUrl","action"}]}}. A page always
 * has a list, empty when the answer names none.
 */
public class DVideoListParser extends AbstractParser<DVideoListBean> {

    @Override
    public DVideoListBean parse(String content) throws JSONException {
        // Null or empty content gives null rather than an empty page, so callers still check the
        // result.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        DVideoListBean bean = JSON.parseObject(content, DVideoListBean.class);
        // The map is filled in first because the list check below reads through it; an answer
        // without the map ends up with a new map holding an empty list.
        if (bean.getInfoListMap() == null) {
            bean.setInfoListMap(new DVideoInfoBean());
        }
        if (bean.getInfoListMap().getInfoList() == null) {
            bean.getInfoListMap().setInfoList(new ArrayList<DVideoInfoItemBean>());
        }
        return bean;
    }
}
