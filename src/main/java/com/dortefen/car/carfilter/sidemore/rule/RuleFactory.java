package com.dortefen.car.carfilter.sidemore.rule;

import android.text.TextUtils;

import com.dortefen.tradeline.model.FilterItemBean;

import java.util.HashMap;

/**
 * Params of a tapped option in the side "more" panel. Items that carry a filtercate (car type)
 * send filtercate/cmcspid, "-1" clearing them; other items send their id with the option's value
 * ("" for none), as the filter list does for its rows.
 */
public class RuleFactory {

    public Rule create(String type) {
        return new Rule() {
            @Override
            public HashMap<String, String> generateRule(FilterItemBean parent, FilterItemBean item) {
                HashMap<String, String> params = new HashMap<>();
                if (TextUtils.isEmpty(parent.getFiltercate()) && TextUtils.isEmpty(item.getFiltercate())) {
                    params.put(parent.getId(), TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
                } else if ("-1".equals(item.getId())) {
                    params.put("filtercate", "");
                    params.put("cmcspid", "");
                } else {
                    params.put("filtercate", item.getFiltercate());
                    if (!TextUtils.isEmpty(item.getCmcspid())) {
                        params.put("cmcspid", item.getCmcspid());
                    }
                }
                return params;
            }
        };
    }
}
