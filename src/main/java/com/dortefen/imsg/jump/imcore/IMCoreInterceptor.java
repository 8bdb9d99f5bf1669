package com.dortefen.imsg.jump.imcore;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.BaseInterceptor;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONObject;

/**
 * Rewrites a jump's pagetype and tradeline from jumpCoreMap. Keys have the form
 * "userSource-rootcateid-cateid".
 */
public class IMCoreInterceptor extends BaseInterceptor<CommonJumpCoreBean> {

    public static final String KEY_IGNORE_IM_JUMP_INTERCEPTOR = "ignoreIMJumpInterceptor";

    public IMCoreInterceptor(CommonJumpCoreBean config) {
        super(config);
    }

    @Override
    public JumpEntity parserEntity(JumpEntity mEntity) {
        if (mEntity != null) {
            try {
                JSONObject jsonObject = new JSONObject(mEntity.getParams());
                // Params carrying this flag as true pass through unchanged.
                if(jsonObject.optBoolean(KEY_IGNORE_IM_JUMP_INTERCEPTOR, false)){
                    return mEntity;
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }

        if (getT() == null || getT().jumpCoreMap == null) {
            return mEntity;
        }

        // If params fail to parse, the keys become "2--" and "2--*". A missing rootcateid becomes
        // "*".
        String mUserSource = "2";
        String mRootCateId = "";
        String mCateId = "";
        if (mEntity != null) {
            try {
                JSONObject jsonObject = new JSONObject(mEntity.getParams());
                mUserSource = jsonObject.optString("userSource", "2");
                mRootCateId = jsonObject.optString("rootcateid", "*");
                mCateId = jsonObject.optString("cateid");
            } catch (Exception e) {
                // 参数解析失败时使用默认来源
            }
        }

        LOGGER.d("IMCoreInterceptor-requesthuhao", "source:" + mUserSource + ",rootcateId:" + mRootCateId + "cateid" + mCateId);

        // The exact key wins over the category wildcard. For example, userSource 1, rootcateid 8
        // and cateid 12 try "1-8-12", then "1-8-*". With neither present, the entity is unchanged.
        CommonJumpCoreBean.CommonJumpConfigBean mUserSourceBean = getT().jumpCoreMap.get(mUserSource + "-" + mRootCateId + "-" + mCateId);
        CommonJumpCoreBean.CommonJumpConfigBean mRootCateBean = getT().jumpCoreMap.get(mUserSource + "-" + mRootCateId + "-*");
        if (mUserSourceBean != null) {
            mEntity.setPagetype(mUserSourceBean.pageType);
            mEntity.setTradeline(mUserSourceBean.tradeline);
        } else if(mRootCateBean != null){
            mEntity.setPagetype(mRootCateBean.pageType);
            mEntity.setTradeline(mRootCateBean.tradeline);
        }

        return mEntity;
    }

}
